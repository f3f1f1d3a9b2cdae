package com.example.equalizer02;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileWriter;
import java.io.File;

import device.StartApp;

/** Drives the app as the start command does: the device plays its part, the steps are a user's. */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTest {
    protected final StartApp device = new StartApp();

    /** Boots the app with a library of the given songs, each "title|artist|album|genre|ms". */
    protected void boot(String... songs) throws Exception {
        File library = File.createTempFile("library", ".txt");
        library.deleteOnExit();
        try (FileWriter out = new FileWriter(library)) {
            for (String song : songs) {
                out.write("/sdcard/Music/" + song.substring(0, song.indexOf('|')) + ".mp3|" + song + "\n");
            }
        }
        device.boot(library.getPath());
    }

    protected void steps(String... steps) throws Exception {
        for (String step : steps) {
            device.step(step);
        }
    }

    protected Activity screen() {
        return device.screen();
    }

    protected String text(int id) {
        return ((TextView) screen().findViewById(id)).getText().toString();
    }

    /** Whether the drawable was loaded from that resource: all such share one constant state. */
    protected static boolean isDrawable(Drawable shown, int drawable) {
        return shown.getConstantState() == RuntimeEnvironment.getApplication().getDrawable(drawable).getConstantState();
    }

    protected boolean shows(int viewId, int drawable) {
        return isDrawable(((ImageView) screen().findViewById(viewId)).getDrawable(), drawable);
    }

    protected boolean background(int viewId, int drawable) {
        return isDrawable(screen().findViewById(viewId).getBackground(), drawable);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The shared player outlives each test's application: leave it idle for the next. */
    @After
    public void resetPlayer() {
        MainActivity.mediaPlayer.reset();
    }
}
