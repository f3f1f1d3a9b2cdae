/*
 * The start command (see README): plays the device's part around the app in Robolectric. It
 * fills the media store from a library file, launches the app as the launcher would, runs the
 * services the app starts, keeps the activity stack (results go back to whoever asked, fragments
 * included), and performs the steps given, printing the screen after each. At the end it saves a
 * screenshot. Not a test: surefire runs it only when asked with -Dtest=StartApp. The tests drive
 * the app through it as well (boot, step, screen).
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import com.example.equalizer02.MainActivity;
import com.example.equalizer02.service_notify.MusicService;
import com.example.equalizer02.utils.VerticalSeekBar;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /** One activity of the stack, with who asked for it and under which request code. */
    private static class Entry {
        ActivityController<? extends Activity> controller;
        Activity requester;
        int requestCode = -1;
        boolean paused;
    }

    private final List<Entry> stack = new ArrayList<>();
    /** What the app asked other apps to open (share chooser, store, browser, permissions). */
    public final List<Intent> opened = new ArrayList<>();
    private ServiceController<MusicService> service;
    private Application app;
    private int toasts;
    private Map<Drawable.ConstantState, String> names;

    @Test
    public void run() throws Exception {
        boot(System.getProperty("library", ""));
        print("start");
        for (String step : System.getProperty("steps", "").split(",")) {
            if (!step.trim().isEmpty()) {
                step(step.trim());
                print(step.trim());
            }
        }
        String shot = System.getProperty("shot", "");
        if (!shot.isEmpty() && !stack.isEmpty()) {
            View root = top().getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(shot)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + shot);
        }
    }

    /** Fills the media store from the library file (none when empty) and launches the app. */
    public void boot(String library) throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the app's loaders run at once, their results posted to the main thread as usual
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        if (!library.isEmpty()) {
            System.out.println("library: " + MediaStoreProvider.load(app, new File(library)) + " songs");
        }
        app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
    }

    /** Performs one step, then lets the device finish what it started. */
    public void step(String step) throws Exception {
        perform(step);
        settle();
    }

    /** The screen on top, or null once the app is closed. */
    public Activity screen() {
        return stack.isEmpty() ? null : top();
    }

    private Activity top() {
        return stack.get(stack.size() - 1).controller.get();
    }

    /** Runs the main thread and the system's work (activities, services, results) until all is done. */
    public void settle() {
        // After 100 rounds that still find work, settle returns and leaves the rest pending.
        for (int round = 0; round < 100; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = false;
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                startService(intent);
                busy = true;
            }
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                startActivity(intent);
                busy = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().isFinishing()) {
                    finish(i);
                    busy = true;
                }
            }
            if (!busy) {
                return;
            }
        }
    }

    private void startService(Intent intent) {
        // Every service intent goes to one MusicService, whatever component it names.
        if (service == null) {
            service = Robolectric.buildService(MusicService.class, intent).create();
        }
        // Each start passes start id 1 and no flags, where a device counts the starts up.
        service.get().onStartCommand(intent, 0, 1);
        // Only stopSelf ends the service here; a stop from outside the service is not looked at.
        if (shadowOf(service.get()).isStoppedBySelf()) {
            service.destroy();
            service = null;
        }
    }

    private void startActivity(Intent intent) throws RuntimeException {
        Class<? extends Activity> cls;
        try {
            // Only explicit intents naming a class of this program open here; an implicit intent
            // goes to the system even if one of the app's screens would answer it.
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException | NullPointerException e) {
            // another app's screen (chooser, store, browser): the device shows it, the app stays
            opened.add(intent);
            System.out.println("  system opens: " + intent + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (inner != null) {
                System.out.println("    with: " + inner + " " + inner.getExtras());
            }
            return;
        }
        Entry entry = new Entry();
        if (!stack.isEmpty()) {
            Activity requester = top();
            org.robolectric.shadows.ShadowActivity.IntentForResult forResult =
                    shadowOf(requester).getNextStartedActivityForResult();
            if (forResult != null) {
                entry.requester = requester;
                entry.requestCode = forResult.requestCode;
            }
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                for (int i = stack.size() - 1; i >= 0; i--) {
                    if (stack.get(i).controller.get().getClass() == cls) {
                        while (stack.size() > i) {
                            Entry cleared = stack.remove(stack.size() - 1);
                            (cleared.paused ? cleared.controller : cleared.controller.pause()).stop().destroy();
                        }
                        break;
                    }
                }
            }
            // the screen below pauses before the new one is created, finishing or not
            if (!stack.isEmpty() && !stack.get(stack.size() - 1).paused) {
                stack.get(stack.size() - 1).controller.pause();
                stack.get(stack.size() - 1).paused = true;
            }
        }
        // The screen below stays paused, never stopped, while this one covers it, where a device
        // would stop it.
        entry.controller = Robolectric.buildActivity(cls, intent).setup();
        stack.add(entry);
    }

    private void finish(int index) {
        Entry entry = stack.remove(index);
        Activity done = entry.controller.get();
        if (!entry.paused) {
            entry.controller.pause();
        }
        if (entry.requester != null && !entry.requester.isFinishing()) {
            ReflectionHelpers.callInstanceMethod(Activity.class, entry.requester, "onActivityResult",
                    ClassParameter.from(int.class, entry.requestCode),
                    ClassParameter.from(int.class, shadowOf(done).getResultCode()),
                    ClassParameter.from(Intent.class, shadowOf(done).getResultIntent()));
        }
        if (index == stack.size() && !stack.isEmpty() && stack.get(stack.size() - 1).paused) {
            stack.get(stack.size() - 1).controller.resume();
            stack.get(stack.size() - 1).paused = false;
        }
        entry.controller.stop().destroy();
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private View view(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        return id == 0 || stack.isEmpty() ? null : top().findViewById(id);
    }

    private void perform(String step) throws Exception {
        Activity activity = stack.isEmpty() ? null : top();
        if (step.equals("back")) {
            Dialog dialog = dialog();
            key(dialog != null ? dialog.getWindow().getDecorView() : null, activity, KeyEvent.KEYCODE_BACK);
        } else if (step.startsWith("wait:")) {
            // time passes in small slices, so the app's timers run as they would
            long ms = (long) (Double.parseDouble(step.substring(5)) * 1000);
            // Time moves in whole 100 ms slices, so wait:0.25 lets 300 ms pass.
            for (long t = 0; t < ms; t += 100) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                settle();
            }
        } else if (step.startsWith("key:")) {
            AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
            boolean up = step.equals("key:VOLUME_UP");
            // the device changes the music volume, then the app gets the key
            int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC) + (up ? 1 : -1);
            // The volume changes by one step, held between 0 and the maximum, and no volume panel
            // is shown.
            audio.setStreamVolume(AudioManager.STREAM_MUSIC,
                    Math.max(0, Math.min(volume, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC))), 0);
            key(null, activity, up ? KeyEvent.KEYCODE_VOLUME_UP : KeyEvent.KEYCODE_VOLUME_DOWN);
        } else if (step.equals("noti")) {
            notification().contentIntent.send();
        } else if (step.startsWith("noti:")) {
            int id = app.getResources().getIdentifier(step.substring(5), "id", app.getPackageName());
            final PendingIntent[] clicked = new PendingIntent[1];
            View tree = notification().bigContentView.apply(app, null, new RemoteViews.InteractionHandler() {
                @Override
                public boolean onInteraction(View v, PendingIntent pendingIntent, RemoteViews.RemoteResponse r) {
                    clicked[0] = pendingIntent;
                    return true;
                }
            });
            tree.findViewById(id).performClick();
            clicked[0].send();
        } else if (step.contains("@") && step.contains(">")) {
            View v = view(step.substring(0, step.indexOf('@')));
            String[] angles = step.substring(step.indexOf('@') + 1).split(">");
            turn(v, Double.parseDouble(angles[0]), Double.parseDouble(angles[1]));
        } else if (step.contains("=")) {
            drag((SeekBar) view(step.substring(0, step.indexOf('='))), Integer.parseInt(step.substring(step.indexOf('=') + 1)));
            // lifting the finger takes a moment, in which the app's follow-up runs
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        } else if (step.contains(":") && view(step.substring(0, step.indexOf(':'))) != null) {
            AdapterView<?> list = (AdapterView<?>) view(step.substring(0, step.indexOf(':')));
            int row = Integer.parseInt(step.substring(step.indexOf(':') + 1));
            if (list instanceof Spinner) {
                // A spinner is set directly, without opening its list.
                list.setSelection(row);
            } else {
                // The click gets a freshly made row view, not the one on screen.
                list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
            }
        } else if (step.startsWith("nav_")) {
            NavigationView nav = find(activity.getWindow().getDecorView(), NavigationView.class);
            nav.getMenu().performIdentifierAction(app.getResources().getIdentifier(step, "id", app.getPackageName()), 0);
        } else if (view(step) != null) {
            view(step).performClick();
        } else if (dialog() == null || !clickText(dialog().getWindow().getDecorView(), step)) {
            throw new IllegalArgumentException("no such step here: " + step);
        }
    }

    private static void key(View target, Activity activity, int code) {
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(action, code);
            if (target != null) {
                target.dispatchKeyEvent(event);
            } else {
                activity.dispatchKeyEvent(event);
            }
        }
    }

    /** A finger on the dial, moving around its centre from one angle to the other, a degree a move. */
    private static void turn(View v, double from, double to) {
        long t = SystemClock.uptimeMillis();
        double step = to > from ? 1 : -1;
        v.dispatchTouchEvent(touch(v, MotionEvent.ACTION_DOWN, from, t));
        // Every event carries the same time, so no time passes between moves as it would under a
        // finger.
        for (double a = from + step; step > 0 ? a <= to : a >= to; a += step) {
            v.dispatchTouchEvent(touch(v, MotionEvent.ACTION_MOVE, a, t));
        }
        v.dispatchTouchEvent(touch(v, MotionEvent.ACTION_UP, to, t));
    }

    private static MotionEvent touch(View v, int action, double degrees, long t) {
        // Angle 0 points right and 90 up: on a 200 by 200 dial the radius is 80, so 90 degrees
        // touches (100, 20).
        double r = Math.min(v.getWidth(), v.getHeight()) * 0.4;
        float x = (float) (v.getWidth() / 2.0 + r * Math.cos(Math.toRadians(degrees)));
        float y = (float) (v.getHeight() / 2.0 - r * Math.sin(Math.toRadians(degrees)));
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    /** A finger pressing the seek bar's thumb and dragging it to the given progress. */
    private static void drag(SeekBar bar, int progress) {
        long t = SystemClock.uptimeMillis();
        // a VerticalSeekBar has its maximum at the top and no side padding along its length
        boolean vertical = bar instanceof VerticalSeekBar;
        int start = vertical ? 0 : bar.getPaddingLeft();
        int span = vertical ? bar.getHeight() : bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // Only three events: a press at the current progress, one move to the midway point and a
        // lift at the target.
        float[] at = {bar.getProgress(), (bar.getProgress() + progress) / 2f, progress};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // The half unit centres the touch on the progress step: with max 100 and progress 30
            // the finger lands 70.5% of the height from the top.
            float p = vertical ? bar.getMax() - at[i] + 0.5f : at[i];
            float pos = start + span * p / bar.getMax();
            float x = vertical ? bar.getWidth() / 2f : pos;
            float y = vertical ? pos : bar.getHeight() / 2f;
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], x, y, 0));
        }
    }

    private static boolean clickText(View v, String text) {
        if (v instanceof AbsListView) {
            AbsListView list = (AbsListView) v;
            for (int i = 0; i < list.getCount(); i++) {
                if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
                    return true;
                }
            }
        }
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the notification with id 1 is seen.
        return shadowOf(manager).getNotification(1);
    }

    private void print(String step) {
        System.out.println("== " + step);
        if (stack.isEmpty()) {
            System.out.println("activity: none (the app is closed)");
        } else {
            List<String> texts = new ArrayList<>();
            List<String> images = new ArrayList<>();
            collect(top().getWindow().getDecorView(), texts, images);
            System.out.println("activity: " + top().getClass().getSimpleName());
            System.out.println("texts: " + texts);
            System.out.println("images: " + images);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            List<String> dialogTexts = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), dialogTexts, new ArrayList<String>());
            System.out.println("dialog: " + dialogTexts);
        }
        System.out.println("player: " + (MainActivity.mediaPlayer.isPlaying() ? "playing" : "not playing"));
        Notification notification = notification();
        if (notification != null) {
            List<String> notiTexts = new ArrayList<>();
            List<String> notiImages = new ArrayList<>();
            collect(notification.bigContentView.apply(app, null), notiTexts, notiImages);
            System.out.println("notification: " + notiTexts + " " + notiImages);
        }
    }

    /** The app's drawables by their shared state, which every drawable loaded from one resource has. */
    private Map<Drawable.ConstantState, String> drawableNames() {
        if (names == null) {
            names = new HashMap<>();
            for (Field field : com.example.equalizer02.R.drawable.class.getFields()) {
                try {
                    Drawable d = app.getResources().getDrawable(field.getInt(null), app.getTheme());
                    // Where two resources share one state, the name of the last field read is
                    // kept.
                    names.put(d.getConstantState(), field.getName());
                } catch (Exception e) {
                    // not a drawable this device can load: never shown
                }
            }
        }
        return names;
    }

    private static String name(View v, int id) {
        try {
            return v.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "#" + id;
        }
    }

    private void collect(View v, List<String> texts, List<String> images) {
        // off-screen views (a pager's neighbouring pages) are not seen
        if (v.getVisibility() != View.VISIBLE || (v.isAttachedToWindow() && !v.getGlobalVisibleRect(new Rect()))) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        String background = v.getBackground() == null ? null : drawableNames().get(v.getBackground().getConstantState());
        if (background != null && v.getId() != View.NO_ID) {
            images.add(name(v, v.getId()) + " on " + background);
        }
        if (v instanceof ImageView) {
            Drawable d = ((ImageView) v).getDrawable();
            String shown = d == null ? "none" : drawableNames().get(d.getConstantState());
            images.add((v.getId() != View.NO_ID ? name(v, v.getId()) : "image") + "=" + (shown != null ? shown : "picture"));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts, images);
            }
        }
    }
}
