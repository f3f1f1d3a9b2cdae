/*
 * Runs the main player screen: a five-band equalizer with presets, bass boost, virtualizer and
 * volume dials, transport buttons, a progress bar and a visualizer. Playback is requested from
 * MusicService through intents whose action names the command and whose "position" extra names the
 * song. The service's broadcasts come back through MyReceiver, which refreshes the title, the play
 * icon and the progress. The song index pos, the play, shuffle and repeat flags and the effect
 * objects are shared by every handler, and a Runnable polls the static MediaPlayer each second to
 * move the progress bar and pick the next track. State is written to the "save_status" preferences
 * in onPause and read back by updateStatus when the screen is recreated.
 */
package com.example.equalizer02;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.equalizer02.service_notify.MusicService;
import com.example.equalizer02.service_notify.NotificationUtil;
import com.example.equalizer02.song_manager.DataHelper;
import com.example.equalizer02.song_manager.MusicViewPagerActivity;
import com.example.equalizer02.song_manager.MySong;
import com.example.equalizer02.utils.ChangeTheme;
import com.example.equalizer02.utils.Constant;
import com.example.equalizer02.utils.SpinnerListAdapter;
import com.example.equalizer02.utils.Utilities;
import com.example.equalizer02.utils.VerticalSeekBar;
import com.example.equalizer02.visualizer.CircleRenderer;
import com.example.equalizer02.visualizer.LineRenderer;
import com.example.equalizer02.visualizer.VisualizerActivity;
import com.example.equalizer02.visualizer.VisualizerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The activity is its own listener for every control. Clicks on transport buttons, touches on the
 * three dials, all seek bars, the preset spinner, the dials' first layout and drawer items all
 * land here. Each handler tells its source apart by view id or by comparing the view reference.
 */
public class MainActivity extends AppCompatActivity implements
    View.OnClickListener,
    View.OnTouchListener,
    SeekBar.OnSeekBarChangeListener,
    AdapterView.OnItemSelectedListener,
    ViewTreeObserver.OnGlobalLayoutListener,
    NavigationView.OnNavigationItemSelectedListener{
    /**
     * Static, so the player and its audio session id outlive any single activity instance, such as
     * one restarted for a language change. init() and the dial touch handlers attach new effect
     * objects to this session.
     */
    public static MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Loaded from DataHelper in getForWidgets. pos, and the "pos" and "position" extras, are
     * indexes into this list, so its order must match what MusicService uses.
     */
    public static ArrayList<MySong> musicArrayList;
    /**
     * Index 0 of this spinner is "Custom", and index i+1 is device preset i. Every read of its
     * position subtracts one before calling usePreset.
     */
    public Spinner spinner;

    private AlertDialog settingLanguage;
    private Locale myLocale;
    private SpinnerListAdapter spinnerAdapter;
    /**
     * Filled by initEqualizer with "Custom" first, then the device's preset names in preset order.
     * It backs spinnerAdapter, so it is cleared and refilled rather than replaced.
     */
    private ArrayList<String> equalizerPresetNames;
    /**
     * Maps a preset name to its icon drawable and is passed to SpinnerListAdapter with the name
     * list. A device preset whose name is not a key here has no entry.
     */
    private HashMap<String, Integer> hashMap=null;

    private DrawerLayout drawer;
    private Toolbar toolbar;
    private LinearLayout bgMain;
    private DataHelper dataHelper;
    private ImageView btnListMusic,
        btnSpectrum,
        btnPlay,
        btnNext,
        btnPrev,
        btnBass,
        btnVirtualizer,
        btnVolume,
        btnShuffle,
        btnRepeat,
        btnOn,
        progressBass, progressVirtualizer,progressVolume;
    private Random random = new Random();

    private TextView tvSongName,
        tvSongDuration,
        tvTimeRun,
        tv1, tv2, tv3, tv4,
        tv5, tvBass, tvStereo,
        tvVolume;

    private AudioManager audioManager;
    private Toast toast;
    private View toastView;
    private SeekBar seekBar;

    private VisualizerView mVisualizerView;
    private Utilities utilities = new Utilities();
    /**
     * Created while the activity is constructed on the main thread, so UpdateSongTime runs there
     * and can touch the views directly.
     */
    private Handler mHandler = new Handler();
    private SharedPreferences sharedPreferences;
    private Intent playIntent;
    /**
     * Created once in get() and reused by saveStatus, changeLang and onDestroy. get() must
     * therefore run before any of them.
     */
    private SharedPreferences.Editor editor;

    /**
     * checkPlay is what the screen believes about playback: it picks the play or stop icon, and it
     * decides whether init() attaches renderers. checkOn tracks whether the three audio effects
     * are enabled.
     */
    private boolean checkPlay = false,
        checkShufle = false,
        checkOn = true;
    /**
     * Last polled player position in milliseconds; it is also used to place the progress thumb
     * when a pause or resume arrives.
     */
    private double startTime = 0;
    /**
     * isFirst stays true until a song is chosen, and while it is true the play button opens the
     * song list instead. isStop is set when automatic advance runs past the last song, so the next
     * play press sends PLAY_SONG instead of RESUME_SONG.
     */
    private boolean isFirst = true, isStop = false;
    /**
     * Repeat mode: -1 is off, 0 repeats the whole list, 1 repeats the current song. repeatSong
     * cycles through them in that order.
     */
    private int checkRepeat = -1;
    /**
     * Index into musicArrayList; -1 means no song has been chosen. init, nextSong, previousSong
     * and the seek handlers check for that value.
     */
    private int pos = -1;

    private VerticalSeekBar seekBar_one,
        seekBar_two,seekBar_three,
        seekBar_four,
        seekBar_five;
    private Equalizer mEqualizer;
    private BassBoost bassBoost;
    private Virtualizer virtualizer;
    /**
     * Strengths restored from preferences by updateStatus, in the 0 to 1000 range the dials map
     * to. They are only applied in onGlobalLayout, once the dial size is known.
     */
    private int bassNumber = 0, stereoNumber = 0;

    private BroadcastReceiver broadcastReceiver;
    /**
     * Holds a drawable resource id, not a position. It is passed to the list and theme screens and
     * stored under "background".
     */
    private int indexBackGround;

    /**
     * Static so the dial bitmaps are decoded only once per process. imageOriginalBass serves both
     * the bass and virtualizer dials.
     */
    private static Bitmap imageOriginalBass, imageScaledBass, imageOriginalVolume, imageScaledVolume;
    /**
     * Each dial's matrix holds the running total of postRotate calls, and each is reset in
     * getForWidgets so an earlier instance's rotation does not stack onto the new one.
     */
    private static Matrix matrixBass, matrixVirtualizer, matrixVolume;
    /**
     * Finger angles in degrees from getAngle, measured counterclockwise from the dial's right-hand
     * side, in the range 0 to 360.
     */
    private double mCurrAngleBass = 0, mCurrAngleVirtualizer = 0, mCurrAngleVolume = 0;
    private double mPrevAngleBass = 0, mPrevAngleVirtualizer = 0, mPrevAngleVolume = 0;
    /**
     * y1 is the finger height at press and y2 the height at the latest move. They are shared by
     * all three dials and only tell whether the finger is going up or down when an angle wraps
     * past 0 or 360.
     */
    private float x1 = 0, y1 = 0, x2 = 0, y2 = 0;
    /**
     * rotatedBass is the dial's accumulated position, kept between 0 and 270 degrees. mRotateBass
     * keeps the value from before a move, so a move that would leave that range can be undone; the
     * virtualizer and volume pairs below work the same way.
     */
    private float mRotateBass = 0, rotatedBass = 0;
    private float mRotateVirtualizer = 0, rotatedVirtualizer = 0;
    private float mRotateVolume = 0, rotatedVolume = 0;
    /**
     * Taken from btnBass in onGlobalLayout and used as the size of all three dials. They stay zero
     * until the first layout, and onGlobalLayout keys on that.
     */
    private int dialerHeight, dialerWidth;
    /**
     * Copies of the dial positions clamped to 270 near the top of the range. They are used only to
     * turn a position into a strength or volume.
     */
    private float rBass = 0, rVirtualizer = 0, rVolume = 0;
    private Tracker mTracker;
    /**
     * Checked item of the language dialog: 0 for Vietnamese, 1 for English. It is set by
     * loadLocale before the dialog is built, and by changeLang.
     */
    private int selectedPosition;
    /**
     * The equalizer's band level range, read once in initEqualizer. Slider progress is always band
     * level minus lowerEqualizerBandLevel, so a level equal to the lower bound shows as progress
     * 0.
     */
    private short lowerEqualizerBandLevel = 0, upperEqualizerBandLevel = 0;

    /**
     * Polls the player once a second to move the progress bar and the elapsed-time label. Near the
     * end of a track it decides what plays next and asks MusicService for it.
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            // Skips all work while the list is empty, so the song lookups further down never index
            // an empty list.
            if (mediaPlayer != null && musicArrayList.size() > 0) {
                startTime = mediaPlayer.getCurrentPosition();
                tvTimeRun.setText(utilities.milliSecondsToTimer((long) startTime));
                seekBar.setProgress((int) startTime);
                // Reschedules itself before the end-of-track check, so polling carries on across
                // track changes. Each new schedule elsewhere removes the pending one first, so
                // only one poll runs; onDestroy stops it.
                mHandler.postDelayed(this, 1000);

                // The poll runs once a second, so a track counts as ending within its last second.
                // For example, with a max of 200000 ms this triggers at any position of 199000 or
                // more.
                if (startTime >= (seekBar.getMax() - 1000)) {
                    clearRenderer();
                    // The next track is chosen in this order: repeat all, then shuffle, then
                    // repeat one, then plain sequential play. The repeat and shuffle buttons
                    // switch each other off, so normally only one of these modes is set.
                    if(checkRepeat==0){
                        Log.d("SONG", "REPEAT_ACTION");
                        // Repeat all wraps around: with five songs and pos 4, pos becomes 5 and
                        // then 0.
                        pos++;
                        if (pos >= musicArrayList.size()) {
                            pos = 0;
                        }
                        checkPlay = true;
                        playIntent = new Intent(getBaseContext(), MusicService.class);
                        playIntent.setAction("NEXT_SONG");
                        playIntent.putExtra("position", pos);
                        startService(playIntent);
                        init();
                        btnPlay.setImageResource(R.drawable.custom_stop);
                    }
                    else if (checkShufle) {
                        // Draws from the whole list, so the same song can be chosen again.
                        if (musicArrayList.size() > 0)
                            pos = random.nextInt(musicArrayList.size());
                        checkPlay = true;
                        playIntent = new Intent(getBaseContext(), MusicService.class);
                        playIntent.setAction("SHUFFLE_SONG");
                        playIntent.putExtra("position", pos);
                        Log.d("SONG", "SHUFFLE_ACTION");
                        startService(playIntent);
                        init();
                    }
                    else if (checkRepeat==1) {
                        checkPlay = true;
                        playIntent = new Intent(getBaseContext(), MusicService.class);
                        playIntent.setAction("REPEAT_ONE_SONG");
                        playIntent.putExtra("position", pos);
                        Log.d("SONG", "REPEAT_ONE_ACTION");
                        startService(playIntent);
                        init();
                    }
                    else {
                        // Sequential play stops after the last song. With five songs and pos 4,
                        // pos becomes 5, which is out of range, so it is set back to 4. The bar
                        // and label are then reset, STOP_SONG is sent and isStop is set.
                        pos++;
                        if (pos >= musicArrayList.size()) {
                            pos = musicArrayList.size() - 1;
                            seekBar.setProgress(0);
                            tvTimeRun.setText("00:00");
                            btnPlay.setImageResource(R.drawable.custom_start);

                            playIntent = new Intent(getBaseContext(), MusicService.class);
                            playIntent.setAction("STOP_SONG");
                            isStop = true;
                            Log.d("SONG", "STOP_SONG");
                            checkPlay = false;
                            startService(playIntent);
                        }
                        else
                        {
                            playIntent = new Intent(getBaseContext(), MusicService.class);
                            playIntent.setAction("NEXT_SONG");
                            playIntent.putExtra("position", pos);
                            startService(playIntent);
                            checkPlay = true;
                            init();
                            btnPlay.setImageResource(R.drawable.custom_stop);
                        }


                    }
                }
            }
        }
    };
    /**
     * Created in onCreate and reloaded after every close, so a loaded ad is usually ready when a
     * pause broadcast arrives or the equalizer is switched off.
     */
    InterstitialAd mInterstitialAd;
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
    /**
     * The order of setup matters. loadLocale runs before setContentView so the layout inflates in
     * the chosen language. getForWidgets must come before get(), which writes to the seek bars,
     * spinner and toolbar. addEvents attaches listeners last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLocale();
        setContentView(R.layout.main);
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ads_full));
        // Loading the next ad as soon as one closes keeps isLoaded() true for the next place that
        // shows it.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
        Log.d("MAIN", "onCreate");
        checkPermissionForSDK();
        getForWidgets();
        get();
        addEvents();

        // The dialog is built after loadLocale has set selectedPosition, so the current language
        // shows as checked. Picking an item calls changeLang, which saves the choice and restarts
        // the activity.
        CharSequence[] items={getResources().getString(R.string.vi_language),getResources().getString(R.string.en_language)};
        settingLanguage = new AlertDialog.Builder(this)
                .setTitle(R.string.setting_language)
                .setSingleChoiceItems(items, selectedPosition, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        switch(item){
                            case 0:{
                                changeLang("vi");
                                break;
                            }
                            case 1:{
                                changeLang("en");
                                break;
                            }
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel_setting_language), null)
                .create();

    }


    /**
     * Only runs on Android 6.0 and later, where these permissions are checked at runtime. Every
     * missing permission goes into a single request with code 201.
     */
    private void checkPermissionForSDK(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permerssionAudioSetting= ActivityCompat.checkSelfPermission(this, Manifest.permission.MODIFY_AUDIO_SETTINGS);
            // Each check returns PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1);
            // the status is logged before any request is made.
            Log.e("LogPermission",permerssionAudioSetting+"/m");

            int permerssionRecordAudio= ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
            Log.e("LogPermission",permerssionRecordAudio+"/m");

            int permerssionRead= ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            Log.e("LogPermission",permerssionRead+"/m");

            int permissionWeakLock= ActivityCompat.checkSelfPermission(this, Manifest.permission.WAKE_LOCK);
            Log.e("LogPermission",permissionWeakLock+"/m");

            List<String> listPermissionNeedGet=new ArrayList<String>();
            if(permerssionAudioSetting!= PackageManager.PERMISSION_GRANTED){
                listPermissionNeedGet.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);

            }
            if(permerssionRecordAudio!=PackageManager.PERMISSION_GRANTED){
                listPermissionNeedGet.add(Manifest.permission.RECORD_AUDIO);
            }
            if(permerssionRead!=PackageManager.PERMISSION_GRANTED){
                listPermissionNeedGet.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if(permissionWeakLock!=PackageManager.PERMISSION_GRANTED){
                listPermissionNeedGet.add(Manifest.permission.WAKE_LOCK);
            }
            // The system dialog only appears if at least one permission is still missing.
            if(listPermissionNeedGet.size()>0){
                ActivityCompat.requestPermissions(this,listPermissionNeedGet.toArray(new String[listPermissionNeedGet.size()]),Constant.MULTI_PERMISSION);
            }
        }
    }

    /**
     * Looks up every view, installs the toolbar and drawer toggle, prepares the dial bitmaps and
     * matrices, and loads the song list. Everything called after it in onCreate depends on these
     * fields.
     */
    private void getForWidgets() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer=(DrawerLayout)findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle= new ActionBarDrawerToggle(
                this,
                drawer,
                toolbar,
                R.string.nav_open_drawer,
                R.string.nav_close_drawer);
        drawer.setDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match whether the drawer is currently open or
        // closed.
        toggle.syncState();

        NavigationView navigationView=(NavigationView)findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        bgMain = (LinearLayout) findViewById(R.id.bgMain);
        btnListMusic = (ImageView) findViewById(R.id.btnListMusic);
        btnSpectrum = (ImageView) findViewById(R.id.btnSpectrum);
        btnPlay = (ImageView) findViewById(R.id.btnPlay);
        btnPrev = (ImageView) findViewById(R.id.btnPrev);
        btnNext = (ImageView) findViewById(R.id.btnNext);
        btnShuffle = (ImageView) findViewById(R.id.btnShufle);
        btnRepeat = (ImageView) findViewById(R.id.btnRepeat);
        btnBass = (ImageView) findViewById(R.id.btnBass);
        btnVirtualizer = (ImageView) findViewById(R.id.btnVisualizer);
        btnVolume = (ImageView) findViewById(R.id.btnVolumn);
        btnOn = (ImageView) findViewById(R.id.btnOn);
        progressBass = (ImageView) findViewById(R.id.iv_cb_progress_bg);
        progressVirtualizer = (ImageView) findViewById(R.id.iv_cb_progress_bg_1);
        progressVolume = (ImageView) findViewById(R.id.iv_cb_v_progress_bg);

        // The bitmaps are static and survive activity recreation, so they are decoded only on the
        // first creation in a process.
        if (imageOriginalBass == null) {
            imageOriginalBass = BitmapFactory.decodeResource(getResources(), R.drawable.bass);
        }
        if (imageOriginalVolume == null) {
            imageOriginalVolume = BitmapFactory.decodeResource(getResources(), R.drawable.volume);
        }
        // Existing matrices are reset, not replaced, because they are static. Otherwise the
        // rotation left by a previous instance would add to the rotation onGlobalLayout and the
        // dials apply.
        if (matrixBass == null) {
            matrixBass = new Matrix();
        } else {
            matrixBass.reset();
        }
        if (matrixVirtualizer == null) {
            matrixVirtualizer = new Matrix();
        } else {
            matrixVirtualizer.reset();
        }
        if (matrixVolume == null) {
            matrixVolume = new Matrix();
        } else {
            matrixVolume.reset();
        }

        tvSongName = (TextView) findViewById(R.id.tvSongName);
        tvSongDuration = (TextView) findViewById(R.id.tvSongDuration);
        tvTimeRun = (TextView) findViewById(R.id.tvTimeRun);
        // A TextView only runs its marquee scroll while it is selected, which long song titles
        // need.
        tvSongName.setSelected(true);
        tvSongName.setText("");
        tvSongDuration.setText("00.00");
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv5 = (TextView) findViewById(R.id.tv5);

        mVisualizerView = (VisualizerView) findViewById(R.id.visualizer_view);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar_one = (VerticalSeekBar) findViewById(R.id.seekBar_one);
        seekBar_three = (VerticalSeekBar) findViewById(R.id.seekBar_three);
        seekBar_two = (VerticalSeekBar) findViewById(R.id.seekBar_two);
        seekBar_four = (VerticalSeekBar) findViewById(R.id.seekBar_four);
        seekBar_five = (VerticalSeekBar) findViewById(R.id.seekBar_five);
        spinner = (Spinner) findViewById(R.id.spinner_equalizer);

        musicArrayList = new ArrayList<>();
        dataHelper = new DataHelper();
        // The list from DataHelper replaces the empty list created just above.
        musicArrayList = dataHelper.getSongList(this);

        tvBass = (TextView) findViewById(R.id.tvBass);
        tvVolume = (TextView) findViewById(R.id.tvVolume);
        tvStereo = (TextView) findViewById(R.id.tvStereo);
    }

    /**
     * Wires every control to this activity and registers for the service's broadcasts. The
     * receiver registered here is unregistered in onDestroy.
     */
    private void addEvents() {
        btnListMusic.setOnClickListener(this);
        btnSpectrum.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        btnRepeat.setOnClickListener(this);
        btnShuffle.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnPrev.setOnClickListener(this);
        btnOn.setOnClickListener(this);
        btnBass.setOnTouchListener(this);
        btnVirtualizer.setOnTouchListener(this);
        btnVolume.setOnTouchListener(this);
        seekBar_one.setOnSeekBarChangeListener(this);
        seekBar_two.setOnSeekBarChangeListener(this);
        seekBar_three.setOnSeekBarChangeListener(this);
        seekBar_four.setOnSeekBarChangeListener(this);
        seekBar_five.setOnSeekBarChangeListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        spinner.setOnItemSelectedListener(this);
        // All three dials report to the same onGlobalLayout, which only acts while the dial size
        // is still zero. That way the dial images are sized once the real size is known.
        btnBass.getViewTreeObserver().addOnGlobalLayoutListener(this);
        btnVirtualizer.getViewTreeObserver().addOnGlobalLayoutListener(this);
        btnVolume.getViewTreeObserver().addOnGlobalLayoutListener(this);

        // Listens for the actions MusicService broadcasts; each one carries the current song in a
        // "pos" extra.
        broadcastReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("RESUME_SONG");
        filter.addAction("PAUSE_SONG");
        filter.addAction("NEXT_SONG");
        filter.addAction("PREVIOUS_SONG");
        filter.addAction("PLAY_SONG");
        registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Builds the audio effects and restores saved state, choosing among three restore paths. The
     * first Equalizer, Virtualizer and BassBoost are attached to audio session 0. init() and the
     * dial touches later replace them with objects on the player's own session.
     */
    private void get() {
        mEqualizer = new Equalizer(10001, 0);
        mEqualizer.setEnabled(true);
        // Reads the band level range and preset list from the equalizer just created. It also
        // fills the sliders and the spinner, which is why it needs getForWidgets to have run.
        initEqualizer();

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        virtualizer = new Virtualizer(10001, 0);
        bassBoost = new BassBoost(10001, 0);
        utilities = new Utilities();

        indexBackGround = R.drawable.bg_0;
        if (toolbar != null) {
            toolbar.setBackgroundResource(indexBackGround);
        }
        sharedPreferences = getSharedPreferences("save_status", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        boolean isLang = sharedPreferences.getBoolean("language", false);
        boolean isNoti = sharedPreferences.getBoolean("isNoti", false);
        // Playback is taken as running only if the system reports music active and the "isNoti"
        // preference is also set.
        if (audioManager.isMusicActive() && isNoti) {
            checkPlay = true;
        } else {
            checkPlay = false;
        }
        Log.e("SONG_PLAY", String.valueOf(checkPlay));
        // changeLang sets the "language" flag before restarting the activity. The restarted
        // instance clears the flag once here and restores the state that the old instance saved in
        // onPause.
        if (isLang) {
            Log.e("SONG", "isLanguage");
            editor.putBoolean("language", false);
            editor.commit();
            pos = NotificationUtil.position;
            updateStatus();
            init();
        }

        // Also restores state when music is still playing from an earlier run. The !isLang check
        // keeps the language path from restoring twice.
        if (audioManager.isMusicActive() && checkPlay&&!isLang) {
            Log.e("SONG", "audioManager");
            pos = NotificationUtil.position;
            updateStatus();
            init();
        }

        // Launching with any extras also triggers a full restore. A "position" extra sets pos
        // first. The language path restarts with the same intent, whose extras may be stale.
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null&&!isLang) {
            if(bundle.containsKey("position")){
                pos=bundle.getInt("position");
            }
            Log.e("SONG","bundle");
            updateStatus();
            init();
        }

        // "isLive" stays true while this activity exists; onDestroy sets it back to false.
        editor.putBoolean("isLive", true);
        editor.commit();


    }

    /**
     * Sends an analytics screen view and ignores any failure. It then rebuilds the visualizer
     * renderers when music is playing, and shows the start icon if music is playing but this
     * screen thinks it is paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("MAIN", "onResume");
        try {
            String screenName = this.getClass().getName();
            mTracker.setScreenName(screenName);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {

        }
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager.isMusicActive()) {
            clearRenderer();
            render();
        }
        if (audioManager.isMusicActive() && !checkPlay) {
            btnPlay.setImageResource(R.drawable.custom_start);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("MAIN", "onPause");
        // State is saved whenever the screen leaves the foreground, so a restart through
        // changeLang or a relaunch can restore it through updateStatus.
        saveStatus();
    }

    /**
     * Links the visualizer and rebuilds its renderers. Clearing first means that repeated calls,
     * for example from several broadcasts in a row, never stack duplicate renderers.
     */
    private void render() {
        if (mVisualizerView != null) {
            mVisualizerView.link();
            clearRenderer();
            addLineRenderer();
            addCircleRenderer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in addEvents, stops the poll, then releases the
        // visualizer and marks the activity as no longer live.
        unregisterReceiver(broadcastReceiver);
        mHandler.removeCallbacks(UpdateSongTime);
        cleanUp();
        editor.putBoolean("isLive", false);
        editor.commit();
        settingLanguage.dismiss();
    }

    /**
     * Copies the saved state from "save_status" into the fields, the sliders, the effects and the
     * icons. It needs get() to have created mEqualizer, bassBoost, virtualizer, audioManager and
     * editor first.
     */
    private void updateStatus() {
        indexBackGround = sharedPreferences.getInt("background", 0);
        bgMain.setBackgroundResource(indexBackGround);
        if (toolbar != null) {
            toolbar.setBackgroundResource(indexBackGround);
        }
        // The saved song is used only when the caller has not set pos.
        if (pos == -1) {
            pos = sharedPreferences.getInt("song_position", -1);
        }
        checkRepeat = sharedPreferences.getInt("repeat", -1);
        checkPlay = sharedPreferences.getBoolean("play", false);
        checkShufle = sharedPreferences.getBoolean("shuffle", false);
        checkOn = sharedPreferences.getBoolean("equalizer", false);
        isFirst = sharedPreferences.getBoolean("first", true);

        // The saved "play" value is always overridden by whether the system currently reports
        // music active.
        if (audioManager.isMusicActive()) {
            checkPlay = true;
        } else {
            checkPlay = false;
            clearRenderer();
        }

        // These values were stored as the text of the strength labels, so they must stay plain
        // integers for parseInt. They are applied to the effects later, in onGlobalLayout.
        bassNumber=Integer.parseInt(sharedPreferences.getString("bass","0"));
        stereoNumber=Integer.parseInt(sharedPreferences.getString("stereo","0"));

        // The default of 1 selects the first device preset, the same choice initEqualizer makes.
        int spin = sharedPreferences.getInt("spinner", 1);
        spinner.setSelection(spin);
        // For a device preset, the sliders are read back from the levels the preset sets. For
        // example, with a range of -1500 to 1500, a band at 300 gives progress 1800.
        if (spin > 0) {
            mEqualizer.usePreset((short) (spin - 1));

            seekBar_one.setProgress(mEqualizer.getBandLevel((short) 0) - lowerEqualizerBandLevel);
            seekBar_two.setProgress(mEqualizer.getBandLevel((short) 1) - lowerEqualizerBandLevel);
            seekBar_three.setProgress(mEqualizer.getBandLevel((short) 2) - lowerEqualizerBandLevel);
            seekBar_four.setProgress(mEqualizer.getBandLevel((short) 3) - lowerEqualizerBandLevel);
            seekBar_five.setProgress(mEqualizer.getBandLevel((short) 4) - lowerEqualizerBandLevel);

        } else {
            // For Custom, the sliders come from the saved positions, with a default of 1500 each
            // when nothing was saved.
            mEqualizer.usePreset((short) 0);

            seekBar_one.setProgress(sharedPreferences.getInt("seek_bar1", 1500));
            seekBar_two.setProgress(sharedPreferences.getInt("seek_bar2", 1500));
            seekBar_three.setProgress(sharedPreferences.getInt("seek_bar3", 1500));
            seekBar_four.setProgress(sharedPreferences.getInt("seek_bar4", 1500));
            seekBar_five.setProgress(sharedPreferences.getInt("seek_bar5", 1500));

        }

        // Writing the sliders back means both branches finish with the equalizer matching what the
        // sliders show.
        mEqualizer.setBandLevel((short) 0, (short) (seekBar_one.getProgress() + lowerEqualizerBandLevel));
        mEqualizer.setBandLevel((short) 1, (short) (seekBar_two.getProgress() + lowerEqualizerBandLevel));
        mEqualizer.setBandLevel((short) 2, (short) (seekBar_three.getProgress() + lowerEqualizerBandLevel));
        mEqualizer.setBandLevel((short) 3, (short) (seekBar_four.getProgress() + lowerEqualizerBandLevel));
        mEqualizer.setBandLevel((short) 4, (short) (seekBar_five.getProgress() + lowerEqualizerBandLevel));

        // The labels show (progress - 1500) / 100 using integer division. Progress 2100 shows 6,
        // and 1450 shows 0 because the division truncates toward zero.
        tv1.setText("" + (seekBar_one.getProgress() - 1500) / 100);
        tv2.setText("" + (seekBar_two.getProgress() - 1500) / 100);
        tv3.setText("" + (seekBar_three.getProgress() - 1500) / 100);
        tv4.setText("" + (seekBar_four.getProgress() - 1500) / 100);
        tv5.setText("" + (seekBar_five.getProgress() - 1500) / 100);

        // The icon follows the repeat mode: lap for off (-1), repeat_all for 0, repeat_one for 1.
        if (checkRepeat == -1) {
            btnRepeat.setImageResource(R.drawable.lap);
        } else if (checkRepeat == 0) {
            btnRepeat.setImageResource(R.drawable.repeat_all);
        } else if (checkRepeat == 1) {
            btnRepeat.setImageResource(R.drawable.repeat_one);
        }

        if (checkPlay) {
            btnPlay.setImageResource(R.drawable.custom_stop);
        } else {
            btnPlay.setImageResource(R.drawable.custom_start);
        }
        if (checkShufle) {
            btnShuffle.setImageResource(R.drawable.shuffle_pressed);
        } else {
            btnShuffle.setImageResource(R.drawable.nhay1);
        }

        // checkOn enables or disables all three effects together, as onOffEqualizer does.
        if (checkOn) {
            btnOn.setImageResource(R.drawable.ic_toggle_switch);
            mEqualizer.setEnabled(true);
            bassBoost.setEnabled(true);
            virtualizer.setEnabled(true);
        } else {
            btnOn.setImageResource(R.drawable.ic_toggle_switch_1);
            mEqualizer.setEnabled(false);
            bassBoost.setEnabled(false);
            virtualizer.setEnabled(false);
        }

    }

    /**
     * Writes through the editor created in get(). The bass and stereo strengths are stored as the
     * label text and parsed back with Integer.parseInt in updateStatus, so those labels must only
     * ever hold numbers.
     */
    private void saveStatus() {

        sharedPreferences = getSharedPreferences("save_status", MODE_PRIVATE);
        editor.putInt("song_position", pos);
        editor.putInt("repeat", checkRepeat);
        editor.putBoolean("play", checkPlay);
        editor.putBoolean("shuffle", checkShufle);
        editor.putBoolean("equalizer", checkOn);
        editor.putBoolean("first", isFirst);
        editor.putInt("spinner", spinner.getSelectedItemPosition());
        editor.putInt("seek_bar1", seekBar_one.getProgress());
        editor.putInt("seek_bar2", seekBar_two.getProgress());
        editor.putInt("seek_bar3", seekBar_three.getProgress());
        editor.putInt("seek_bar4", seekBar_four.getProgress());
        editor.putInt("seek_bar5", seekBar_five.getProgress());
        editor.putString("bass",tvBass.getText().toString());
        editor.putString("stereo",tvStereo.getText().toString());
        editor.putInt("background", indexBackGround);
        editor.commit();
    }

    /**
     * Updates the screen from MusicService's broadcasts. Each one carries the current song index
     * in the "pos" extra, defaulting to 0. Nothing happens while the list is empty, which keeps
     * the list lookups in range.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (musicArrayList.size() > 0) {
                // On pause the visualizer is cleared and the start icon shown. The thumb is placed
                // at the last polled time, and an interstitial is shown if one has loaded.
                if (intent.getAction().equals("PAUSE_SONG")) {
                    clearRenderer();
                    btnPlay.setImageResource(R.drawable.custom_start);
                    pos = intent.getIntExtra("pos", 0);
                    seekBar.setProgress((int) startTime);
                    seekBar.setMax((int) musicArrayList.get(pos).getTime());
                    // The poll is scheduled again here as well, so the thumb and time label keep
                    // up once playback restarts.
                    mHandler.removeCallbacks(UpdateSongTime);
                    mHandler.postDelayed(UpdateSongTime, 1000);
                    tvSongName.setText(musicArrayList.get(pos).getTitle() + " - " + musicArrayList.get(pos).getArtist());
                    tvSongDuration.setText(musicArrayList.get(pos).getDuration());
                    checkPlay = false;
                    isFirst = false;
                    if(mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                } else if (intent.getAction().equals("RESUME_SONG")) {
                    clearRenderer();
                    render();
                    pos = intent.getIntExtra("pos", 0);
                    btnPlay.setImageResource(R.drawable.custom_stop);
                    seekBar.setMax((int) musicArrayList.get(pos).getTime());
                    mHandler.removeCallbacks(UpdateSongTime);
                    mHandler.postDelayed(UpdateSongTime, 1000);
                    tvSongName.setText(musicArrayList.get(pos).getTitle() + " - " + musicArrayList.get(pos).getArtist());
                    tvSongDuration.setText(musicArrayList.get(pos).getDuration());
                    checkPlay = true;
                    isFirst = false;

                } else if(intent.getAction().equals("PLAY_SONG")){
                    pos = intent.getIntExtra("pos", 0);
                    btnPlay.setImageResource(R.drawable.custom_stop);
                    seekBar.setMax((int) musicArrayList.get(pos).getTime());
                    mHandler.removeCallbacks(UpdateSongTime);
                    mHandler.postDelayed(UpdateSongTime, 1000);
                    tvSongName.setText(musicArrayList.get(pos).getTitle() + " - " + musicArrayList.get(pos).getArtist());
                    tvSongDuration.setText(musicArrayList.get(pos).getDuration());
                    checkPlay = true;
                    isFirst = false;
                    clearRenderer();
                    render();

                }else if (intent.getAction().equals("NEXT_SONG")) {
                    clearRenderer();
                    render();
                    btnPlay.setImageResource(R.drawable.custom_stop);
                    pos = intent.getIntExtra("pos", 0);
                    tvSongName.setText(musicArrayList.get(pos).getTitle() + " - " + musicArrayList.get(pos).getArtist());
                    tvSongDuration.setText(musicArrayList.get(pos).getDuration());
                    checkPlay = true;
                    isFirst = false;
                } else if (intent.getAction().equals("PREVIOUS_SONG")) {
                    clearRenderer();
                    render();
                    btnPlay.setImageResource(R.drawable.custom_stop);
                    pos = intent.getIntExtra("pos", 0);
                    tvSongName.setText(musicArrayList.get(pos).getTitle() + " - " + musicArrayList.get(pos).getArtist());
                    tvSongDuration.setText(musicArrayList.get(pos).getDuration());
                    checkPlay = true;
                    isFirst = false;
                }
            }
        }
    }

    /**
     * Starts the song at index i through MusicService, then lets init() bind the equalizer, bar
     * and labels to it.
     */
    private void initPlayerMusic(int i) {
        pos = i;
        playIntent = new Intent(getBaseContext(), MusicService.class);
        playIntent.setAction("PLAY_SONG");
        playIntent.putExtra("position", i);
        startService(playIntent);
        init();
    }

    /**
     * Rebinds the screen to the current song. It replaces the equalizer with one on the player's
     * audio session, releasing the old one first, and gives it the sliders' levels and the on/off
     * state. If pos is valid it also sets the bar maximum and labels and schedules the poll.
     * Renderers are attached only when checkPlay is true.
     */
    private void init() {
            if (mEqualizer != null) {
                mEqualizer.setEnabled(false);
                mEqualizer.release();
            }
            mEqualizer = new Equalizer(10001, mediaPlayer.getAudioSessionId());
            mEqualizer.setEnabled(checkOn);
            mEqualizer.setBandLevel((short) 0, (short) (seekBar_one.getProgress() + lowerEqualizerBandLevel));
            mEqualizer.setBandLevel((short) 1, (short) (seekBar_two.getProgress() + lowerEqualizerBandLevel));
            mEqualizer.setBandLevel((short) 2, (short) (seekBar_three.getProgress() + lowerEqualizerBandLevel));
            mEqualizer.setBandLevel((short) 3, (short) (seekBar_four.getProgress() + lowerEqualizerBandLevel));
            mEqualizer.setBandLevel((short) 4, (short) (seekBar_five.getProgress() + lowerEqualizerBandLevel));

            // startTime still holds the last polled position, so the thumb starts from there until
            // the next poll updates it.
            seekBar.setProgress((int) startTime);
            if (pos > -1) {
                seekBar.setMax((int) musicArrayList.get(pos).getTime());
                mHandler.removeCallbacks(UpdateSongTime);
                mHandler.postDelayed(UpdateSongTime, 1000);
                tvSongName.setText(musicArrayList.get(pos).getTitle() + " - " + musicArrayList.get(pos).getArtist());
                tvSongDuration.setText(musicArrayList.get(pos).getDuration());
            }

            clearRenderer();
            Log.d("PLAY", "render");
            if (checkPlay) {
                render();
            }
        }

    private void cleanUp() {
        if (mVisualizerView != null) {
            mVisualizerView.release();
        }
    }

    /**
     * Reads the band level range and presets from mEqualizer and prepares the sliders and spinner.
     * The list, map and adapter are reused on later calls, so the spinner keeps the same adapter.
     */
    private void initEqualizer() {
        if(equalizerPresetNames==null){
            equalizerPresetNames= new ArrayList<String>();
        }else if(equalizerPresetNames.size()>0){
            equalizerPresetNames.clear();
        }
        // getBandLevelRange returns the lowest and highest level a band accepts. The slider
        // maximum is their difference, so with a range of -1500 to 1500 each slider runs from 0 to
        // 3000.
        lowerEqualizerBandLevel=mEqualizer.getBandLevelRange()[0];
        upperEqualizerBandLevel=mEqualizer.getBandLevelRange()[1];

        seekBar_one.setMax(upperEqualizerBandLevel-lowerEqualizerBandLevel);
        seekBar_three.setMax(upperEqualizerBandLevel-lowerEqualizerBandLevel);
        seekBar_two.setMax(upperEqualizerBandLevel - lowerEqualizerBandLevel);
        seekBar_four.setMax(upperEqualizerBandLevel - lowerEqualizerBandLevel);
        seekBar_five.setMax(upperEqualizerBandLevel-lowerEqualizerBandLevel);

        seekBar_one.setProgress(mEqualizer.getBandLevel((short)0)-lowerEqualizerBandLevel);
        seekBar_two.setProgress(mEqualizer.getBandLevel((short)1)-lowerEqualizerBandLevel);
        seekBar_three.setProgress(mEqualizer.getBandLevel((short)2)-lowerEqualizerBandLevel);
        seekBar_four.setProgress(mEqualizer.getBandLevel((short)3)-lowerEqualizerBandLevel);
        seekBar_five.setProgress(mEqualizer.getBandLevel((short)4)-lowerEqualizerBandLevel);

        tv1.setText(""+(seekBar_one.getProgress()-1500)/100);
        tv2.setText(""+(seekBar_two.getProgress()-1500)/100);
        tv3.setText(""+(seekBar_three.getProgress()-1500)/100);
        tv4.setText(""+(seekBar_four.getProgress()-1500)/100);
        tv5.setText(""+(seekBar_five.getProgress()-1500)/100);

        // "Custom" is added before the device presets, which puts preset i at spinner index i+1.
        equalizerPresetNames.add("Custom");
        if(mEqualizer.getNumberOfPresets()>0){
            for(int i=0; i<mEqualizer.getNumberOfPresets(); i++){
                equalizerPresetNames.add(mEqualizer.getPresetName((short) i));
            }
        }

        if(hashMap==null){
            hashMap=new HashMap<String, Integer>();
        }else if(hashMap.size()>0){
            hashMap.clear();
        }
        hashMap.put("Custom",R.drawable.icon_custom);
        hashMap.put("Normal",R.drawable.icon_normal);
        hashMap.put("Classical",R.drawable.icon_classical);
        hashMap.put("Dance",R.drawable.icon_dance);
        hashMap.put("Flat",R.drawable.icon_flat);
        hashMap.put("Folk",R.drawable.icon_electro);
        hashMap.put("R&B",R.drawable.icon_rnb);
        hashMap.put("Hip Hop",R.drawable.icon_hip_hop);
        hashMap.put("Jazz",R.drawable.icon_jazz);
        hashMap.put("Pop",R.drawable.icon_pop);
        hashMap.put("Rock",R.drawable.icon_rock);
        hashMap.put("Acoustic",R.drawable.icon_acoustic);

        // The adapter is created only on the first call; later calls just tell it that the shared
        // name list has changed.
        if(spinnerAdapter==null){
            spinnerAdapter=new SpinnerListAdapter(this,android.R.layout.simple_spinner_item, equalizerPresetNames,hashMap);
            spinner.setAdapter(spinnerAdapter);
        }else{
            spinnerAdapter.notifyDataSetChanged();
        }

        // Selecting index 1 picks the first device preset. The spinner reports this through
        // onItemSelected, which then applies the preset to the sliders.
        spinner.setSelection(1);
    }

    /**
     * The four display methods open the same list screen, differing only in the "tab" extra (0
     * songs, 1 albums, 2 artists, 3 genres). They all use request code 100, whose results
     * onActivityResult turns into a played song.
     */
    private void displayListMusic() {
        Intent intentSongList = new Intent(MainActivity.this, MusicViewPagerActivity.class);
        intentSongList.putExtra("background", indexBackGround);
        intentSongList.putExtra("tab",0);
        startActivityForResult(intentSongList, Constant.REQUEST_CODE_SONG_LIST);
    }
    private void displayAlbums() {
        Intent intentSongList = new Intent(MainActivity.this, MusicViewPagerActivity.class);
        intentSongList.putExtra("background", indexBackGround);
        intentSongList.putExtra("tab",1);
        startActivityForResult(intentSongList, Constant.REQUEST_CODE_SONG_LIST);
    }
    private void displayArtist() {
        Intent intentSongList = new Intent(MainActivity.this, MusicViewPagerActivity.class);
        intentSongList.putExtra("background", indexBackGround);
        intentSongList.putExtra("tab",2);
        startActivityForResult(intentSongList, Constant.REQUEST_CODE_SONG_LIST);
    }
    private void displayGenres() {
        Intent intentSongList = new Intent(MainActivity.this, MusicViewPagerActivity.class);
        intentSongList.putExtra("background", indexBackGround);
        intentSongList.putExtra("tab",3);
        startActivityForResult(intentSongList, Constant.REQUEST_CODE_SONG_LIST);
    }
    /**
     * The spectrum screen only opens while the system reports music active; otherwise a toast asks
     * the user to play a song first.
     */
    private void displaySpectrum() {
        if(audioManager.isMusicActive()){
            Intent intentVisualizer = new Intent(MainActivity.this, VisualizerActivity.class);
            startActivity(intentVisualizer);
        }else{
            showToast(getString(R.string.need_play_fisrt));
        }
    }
    /**
     * Toggles playback through MusicService. A toast is shown when the list is empty.
     */
    private void playMusic() {
        if (musicArrayList.size() > 0) {
            Log.d("SONG", "WHY PLAY: " + checkPlay);
            if (!checkPlay) {
                // Before any song has been chosen, the play button opens the song list instead of
                // sending a command.
                if (isFirst) {
                    displayListMusic();
                }
                else
                {
                    btnPlay.setImageResource(R.drawable.custom_stop);
                    checkPlay = true;
                    playIntent = new Intent(getBaseContext(), MusicService.class);
                    // After automatic advance stopped at the end of the list, the player has to
                    // start the song over, so PLAY_SONG is sent instead of RESUME_SONG. isStop is
                    // cleared so later presses resume normally.
                    if(isStop){
                        playIntent.setAction("PLAY_SONG");
                        isStop=false;
                    }else{
                        playIntent.setAction("RESUME_SONG");
                    }
                    playIntent.putExtra("position", pos);
                    startService(playIntent);
                    clearRenderer();
                    render();
                }
            } else {
                playIntent = new Intent(getBaseContext(), MusicService.class);
                playIntent.setAction("PAUSE_SONG");
                startService(playIntent);
                clearRenderer();
                btnPlay.setImageResource(R.drawable.custom_start);
                checkPlay = false;
            }
        } else {
            showToast(getString(R.string.empty_playlist));
        }
    }

    /**
     * Moves to the next song without wrapping. On the last song it only shows a toast, and it does
     * nothing useful before a song has been chosen (pos -1).
     */
    private void nextSong() {
        if ((musicArrayList.size() > 0) && pos > -1) {
            clearRenderer();
            if (pos < musicArrayList.size() - 1) {
                pos++;
                playIntent=new Intent(this,MusicService.class);
                playIntent.setAction("NEXT_SONG");
                playIntent.putExtra("position", pos);
                startService(playIntent);
                init();
                btnPlay.setImageResource(R.drawable.custom_stop);
                isFirst = false;
            } else {
                showToast(getString(R.string.song_is_last_song));
            }
        } else {
            showToast(getString(R.string.empty_playlist));
        }
    }

    /**
     * Moves to the previous song without wrapping; the first song only shows a toast.
     */
    private void previousSong() {
        if ((musicArrayList.size() > 0) && pos > -1) {
            clearRenderer();
            if (pos > 0) {
                --pos;
                playIntent=new Intent(this,MusicService.class);
                playIntent.setAction("PREVIOUS_SONG");
                playIntent.putExtra("position", pos);
                startService(playIntent);
                init();
                btnPlay.setImageResource(R.drawable.custom_stop);
                isFirst = false;
            }else {
                showToast(getString(R.string.first_song));
            }
        } else {
            showToast(getString(R.string.empty_playlist));
        }
    }

    /**
     * Cycles the repeat mode off, then all, then one, then off again, updating the icon each time.
     * Shuffle is switched off first, because UpdateSongTime checks repeat all before shuffle.
     */
    private void repeatSong() {
        if (checkShufle) {
            btnShuffle.setImageResource(R.drawable.nhay1);
            checkShufle = false;
        }
        if (checkRepeat == -1) {
            showToast(getString(R.string.repeat_all_song));
            btnRepeat.setImageResource(R.drawable.repeat_all);
            checkRepeat = 0;
        } else if (checkRepeat == 0) {
            showToast(getString(R.string.repeat_current_song));
            btnRepeat.setImageResource(R.drawable.repeat_one);
            checkRepeat = 1;
        } else {
            showToast(getString(R.string.turn_off_repeat));
            btnRepeat.setImageResource(R.drawable.lap);
            checkRepeat = -1;
        }

    }

    /**
     * Turns repeat off before toggling shuffle, so the two modes are never both set from these
     * buttons.
     */
    private void shuffleSong() {
        if (checkRepeat > -1) {
            btnRepeat.setImageResource(R.drawable.lap);
            checkRepeat = -1;
        }
        if (!checkShufle) {
            showToast(getString(R.string.random_on));
            btnShuffle.setImageResource(R.drawable.shuffle_pressed);
            checkShufle = true;

        } else {
            showToast(getString(R.string.random_off));
            btnShuffle.setImageResource(R.drawable.nhay1);
            checkShufle = false;
        }
    }

    /**
     * Switches all three effects on or off together and keeps checkOn in step. Switching off also
     * shows an interstitial if one is loaded.
     */
    private void onOffEqualizer() {
        if (!checkOn) {
            btnOn.setImageResource(R.drawable.ic_toggle_switch);
            mEqualizer.setEnabled(true);
            bassBoost.setEnabled(true);
            virtualizer.setEnabled(true);
            checkOn = true;
            showToast(getString(R.string.equalizer_on));
        } else {
            mEqualizer.setEnabled(false);
            bassBoost.setEnabled(false);
            virtualizer.setEnabled(false);
            btnOn.setImageResource(R.drawable.ic_toggle_switch_1);
            checkOn = false;
            showToast(getString(R.string.equalizer_off));
            if(mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }


    /**
     * Links a circle renderer to the visualizer view.
     */
    private void addCircleRenderer() {
        // One opaque pink anti-aliased stroke, 3 pixels wide, passed to CircleRenderer along with
        // true.
        Paint paint = new Paint();
        paint.setStrokeWidth(3f);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(255, 222, 92, 143));
        CircleRenderer circleRenderer = new CircleRenderer(paint, true);
        mVisualizerView.addRenderer(circleRenderer);
    }

    /**
     * Links a line renderer to the visualizer view.
     */
    private void addLineRenderer() {

        // Two paints go to LineRenderer: a thin translucent blue one and a thicker, more opaque
        // white one.
        Paint linePaint = new Paint();
        linePaint.setStrokeWidth(1f);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.argb(88, 0, 128, 255));

        Paint lineFlashPaint = new Paint();
        lineFlashPaint.setStrokeWidth(2f);
        lineFlashPaint.setAntiAlias(true);
        lineFlashPaint.setColor(Color.argb(188, 255, 255, 255));
        LineRenderer lineRenderer = new LineRenderer(linePaint, lineFlashPaint, true);
        mVisualizerView.addRenderer(lineRenderer);
    }

    /**
     * Clear all the renderers on the visualizer view.
     */
    private void clearRenderer() {
        if (mVisualizerView != null) {
            mVisualizerView.clearRenderers();
        }
    }

    /**
     * Shows a confirmation dialog that cannot be dismissed by tapping outside it. The positive
     * button, labelled "NO", only closes it. The negative button, labelled "YES", sends
     * CLOSE_MUSIC_PLAYER and finishes the activity.
     */
    private void exitApp() {
        AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
        aBuilder.setMessage(R.string.want_exit);
        aBuilder.setCancelable(false);
        aBuilder.setPositiveButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        aBuilder.setNegativeButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                playIntent=new Intent(getBaseContext(),MusicService.class);
                playIntent.setAction("CLOSE_MUSIC_PLAYER");
                startService(playIntent);
                finish();
            }
        });
        AlertDialog alertDialog = aBuilder.create();
        alertDialog.show();
    }


    /**
     * Rotates the dial image by fromAngle minus toAngle around the dial centre; positive degrees
     * turn clockwise on screen. postRotate adds to what the matrix already holds, so the matrix
     * always carries the dial's total rotation.
     */
    private void animate(double fromAngle, double toAngle, ImageView imRotate, Matrix matrix) {
        float degrees = (float) (fromAngle - toAngle);
        matrix.postRotate(degrees, dialerWidth / 2, dialerHeight / 2);
        imRotate.setImageMatrix(matrix);
    }

    /**
     * Turns a touch point into an angle around the dial centre, from 0 to 360 degrees
     * counterclockwise from the right. y is flipped so that up is positive. For a 200 by 200 dial,
     * (200,100) gives 0, (100,0) gives 90, (0,100) gives 180 and (100,200) gives 270.
     */
    private double getAngle(double xTouch, double yTouch) {
        double x = xTouch - (dialerWidth / 2d);
        double y = dialerHeight - yTouch - (dialerHeight / 2d);
        switch (getQuadrant(x, y)) {
            case 1:
                // In quadrant 1 the arcsine is used directly. For a point at 45 degrees up and
                // right, y / hypot is about 0.707, giving 45.
                return Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
            case 2:
                return 180 - Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
            case 3:
                return 180 + (-1 * Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI);
            case 4:
                // In quadrant 4 y is negative, so the arcsine is negative and adding 360 keeps the
                // result in range. For example, -30 becomes 330.
                return 360 + Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
            default:
                return 0;
        }
    }

    /**
     * Points on an axis count as quadrant 1 when x >= 0 and y >= 0. So the exact centre, which
     * would make hypot zero, goes to quadrant 1.
     */
    private int getQuadrant(double x, double y) {
        if (x >= 0) {
            return y >= 0 ? 1 : 4;
        } else {
            return y >= 0 ? 2 : 3;
        }
    }

    /**
     * Picks one of fourteen progress ring images from the dial position in 20-degree steps. The
     * last step, 240 to 270, is 30 degrees wide, and 5 or less shows the empty ring. For example,
     * 180 shows cb_progress_bg_9.
     */
    private void rotateVolume() {

        if ((rotatedVolume > 5) && (rotatedVolume <= 20)) {
            progressVolume.setImageResource(R.drawable.cb_progress_bg_1);
        } else if ((rotatedVolume > 20) && (rotatedVolume <= 40)) {
            progressVolume.setImageResource(R.drawable.cb_progress_bg_2);
        } else if ((rotatedVolume > 40) && (rotatedVolume <= 60)) {
            progressVolume.setImageResource(R.drawable.cb_progress_bg_3);
        } else if ((rotatedVolume > 60) && (rotatedVolume <= 80)) {
            progressVolume.setImageResource(R.drawable.cb_progress_bg_4);
        } else if ((rotatedVolume > 80) && (rotatedVolume <= 100)) {
            progressVolume.setImageResource(R.drawable.cb_progress_bg_5);
        } else if ((rotatedVolume > 100) && (rotatedVolume <= 120)) {
            progressVolume.setImageResource(R.drawable.cb_progress_bg_6);
        } else if ((rotatedVolume > 120) && (rotatedVolume <= 140)) {
            progressVolume.setImageResource(R.drawable.cb_progress_bg_7);
        } else if ((rotatedVolume > 140) && (rotatedVolume <= 160)) {
            progressVolume.setImageResource(R.drawable.cb_progress_bg_8);
        } else if ((rotatedVolume > 160) && (rotatedVolume <= 180)) {
            progressVolume.setImageResource(R.drawable.cb_progress_bg_9);
        } else if ((rotatedVolume > 180) && (rotatedVolume <= 200)) {
            progressVolume.setImageResource(R.drawable.cb_progress_bg_10);
        } else if ((rotatedVolume > 200) && (rotatedVolume <= 220)) {
            progressVolume.setImageResource(R.drawable.cb_progress_bg_11);
        } else if ((rotatedVolume > 220) && (rotatedVolume <= 240)) {
            progressVolume.setImageResource(R.drawable.cb_progress_bg_12);
        } else if ((rotatedVolume > 240) && (rotatedVolume <= 270)) {
            progressVolume.setImageResource(R.drawable.cb_progress_bg_13);
        } else {
            progressVolume.setImageResource(R.drawable.cb_progress_bg_0);
        }
    }

    /**
     * Same mapping as rotateVolume, applied to the bass dial's ring.
     */
    private void rotateBass() {

        if ((rotatedBass > 5) && (rotatedBass <= 20)) {
            progressBass.setImageResource(R.drawable.cb_progress_bg_1);
        } else if ((rotatedBass > 20) && (rotatedBass <= 40)) {
            progressBass.setImageResource(R.drawable.cb_progress_bg_2);
        } else if ((rotatedBass > 40) && (rotatedBass <= 60)) {
            progressBass.setImageResource(R.drawable.cb_progress_bg_3);
        } else if ((rotatedBass > 60) && (rotatedBass <= 80)) {
            progressBass.setImageResource(R.drawable.cb_progress_bg_4);
        } else if ((rotatedBass > 80) && (rotatedBass <= 100)) {
            progressBass.setImageResource(R.drawable.cb_progress_bg_5);
        } else if ((rotatedBass > 100) && (rotatedBass <= 120)) {
            progressBass.setImageResource(R.drawable.cb_progress_bg_6);
        } else if ((rotatedBass > 120) && (rotatedBass <= 140)) {
            progressBass.setImageResource(R.drawable.cb_progress_bg_7);
        } else if ((rotatedBass > 140) && (rotatedBass <= 160)) {
            progressBass.setImageResource(R.drawable.cb_progress_bg_8);
        } else if ((rotatedBass > 160) && (rotatedBass <= 180)) {
            progressBass.setImageResource(R.drawable.cb_progress_bg_9);
        } else if ((rotatedBass > 180) && (rotatedBass <= 200)) {
            progressBass.setImageResource(R.drawable.cb_progress_bg_10);
        } else if ((rotatedBass > 200) && (rotatedBass <= 220)) {
            progressBass.setImageResource(R.drawable.cb_progress_bg_11);
        } else if ((rotatedBass > 220) && (rotatedBass <= 240)) {
            progressBass.setImageResource(R.drawable.cb_progress_bg_12);
        } else if ((rotatedBass > 240) && (rotatedBass <= 270)) {
            progressBass.setImageResource(R.drawable.cb_progress_bg_13);
        } else {
            progressBass.setImageResource(R.drawable.cb_progress_bg_0);
        }
    }

    /**
     * Same mapping as rotateVolume, applied to the virtualizer dial's ring.
     */
    private void rotateStereo() {

        if ((rotatedVirtualizer > 5) && (rotatedVirtualizer <= 20)) {
            progressVirtualizer.setImageResource(R.drawable.cb_progress_bg_1);
        } else if ((rotatedVirtualizer > 20) && (rotatedVirtualizer <= 40)) {
            progressVirtualizer.setImageResource(R.drawable.cb_progress_bg_2);
        } else if ((rotatedVirtualizer > 40) && (rotatedVirtualizer <= 60)) {
            progressVirtualizer.setImageResource(R.drawable.cb_progress_bg_3);
        } else if ((rotatedVirtualizer > 60) && (rotatedVirtualizer <= 80)) {
            progressVirtualizer.setImageResource(R.drawable.cb_progress_bg_4);
        } else if ((rotatedVirtualizer > 80) && (rotatedVirtualizer <= 100)) {
            progressVirtualizer.setImageResource(R.drawable.cb_progress_bg_5);
        } else if ((rotatedVirtualizer > 100) && (rotatedVirtualizer <= 120)) {
            progressVirtualizer.setImageResource(R.drawable.cb_progress_bg_6);
        } else if ((rotatedVirtualizer > 120) && (rotatedVirtualizer <= 140)) {
            progressVirtualizer.setImageResource(R.drawable.cb_progress_bg_7);
        } else if ((rotatedVirtualizer > 140) && (rotatedVirtualizer <= 160)) {
            progressVirtualizer.setImageResource(R.drawable.cb_progress_bg_8);
        } else if ((rotatedVirtualizer > 160) && (rotatedVirtualizer <= 180)) {
            progressVirtualizer.setImageResource(R.drawable.cb_progress_bg_9);
        } else if ((rotatedVirtualizer > 180) && (rotatedVirtualizer <= 200)) {
            progressVirtualizer.setImageResource(R.drawable.cb_progress_bg_10);
        } else if ((rotatedVirtualizer > 200) && (rotatedVirtualizer <= 220)) {
            progressVirtualizer.setImageResource(R.drawable.cb_progress_bg_11);
        } else if ((rotatedVirtualizer > 220) && (rotatedVirtualizer <= 240)) {
            progressVirtualizer.setImageResource(R.drawable.cb_progress_bg_12);
        } else if ((rotatedVirtualizer > 240) && (rotatedVirtualizer <= 270)) {
            progressVirtualizer.setImageResource(R.drawable.cb_progress_bg_13);
        } else {
            progressVirtualizer.setImageResource(R.drawable.cb_progress_bg_0);
        }
    }

    /**
     * Sets the volume dial from the current music volume, mapping 15 steps onto 270 degrees at 18
     * degrees per step. For volume 10, the image turns by -(90 + 5 * 18) = -180 and rotatedVolume
     * becomes 270 - 90 = 180. The image rotation is always rotatedVolume minus 360, so both
     * describe the same pointer position.
     */
    private void setVolumeFirst() {
        int volNum = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        animate(0, 90 + ((15 - volNum) * 18), btnVolume, matrixVolume);
        rotatedVolume = 270 - ((15 - volNum) * 18);
        rotateVolume();
        tvVolume.setText("" + volNum);

    }

    /**
     * Brings the dial to the volume the system now reports by rotating from the new angle to the
     * stored one. For example, going from volume 10 (180 degrees) to 11 (198) turns the image by
     * +18.
     */
    private void setVolume() {
        int volNum = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        animate(270 - ((15 - volNum) * 18), rotatedVolume, btnVolume, matrixVolume);
        rotatedVolume = 270 - ((15 - volNum) * 18);
        rotateVolume();
        tvVolume.setText("" + volNum);
    }

    /**
     * Sets the bass dial from a strength between 0 and 1000 at 0.27 degrees per unit. For 500, the
     * image turns by -(135 + 90) = -225 and rotatedBass becomes 135, which is half of 270.
     */
    private void setBassFirst(int value) {
        animate(0, (1000 - value) * 0.27 + 90, btnBass, matrixBass);
        rotatedBass = (float) (270 - (1000 - value) * 0.27);
        rotateBass();
        tvBass.setText("" + value);
    }

    /**
     * Same mapping as setBassFirst, applied to the virtualizer dial and its label.
     */
    private void setStereoFirst(int value) {
        animate(0, (1000 - value) * 0.27 + 90, btnVirtualizer, matrixVirtualizer);
        rotatedVirtualizer = (float) (270 - (1000 - value) * 0.27);
        rotateStereo();
        tvStereo.setText("" + value);
    }


    /**
     * Scales the bitmap to fit a square the size of the dial's smaller side, then centres it. For
     * a 300 by 200 dial and a 400 by 400 image, the scale is 0.5 giving 200 by 200, translated by
     * 50 horizontally and 0 vertically. The translation goes into the dial's matrix before any
     * rotation is added.
     */
    private void resize(Bitmap imageScaled, Bitmap imageOriginal, ImageView imRotate, Matrix matrix) {
        Matrix resize = new Matrix();
        resize.postScale((float) Math.min(dialerWidth, dialerHeight) / (float) imageOriginal.getWidth(), (float) Math.min(dialerWidth, dialerHeight) / (float) imageOriginal.getHeight());
        imageScaled = Bitmap.createBitmap(imageOriginal, 0, 0, imageOriginal.getWidth(), imageOriginal.getHeight(), resize, false);
        float px = (dialerWidth / 2) - (imageScaled.getWidth() / 2);
        float py = (dialerHeight / 2) - (imageScaled.getHeight() / 2);
        matrix.postTranslate(px, py);
        imRotate.setImageBitmap(imageScaled);
        imRotate.setImageMatrix(matrix);
    }

    /**
     * Shows a short toast whose default view gets the custom_toast background. Each call replaces
     * the toast held in the field.
     */
    private void showToast(String messg) {
        toast = Toast.makeText(getApplicationContext(), messg, Toast.LENGTH_SHORT);
        toastView = toast.getView();
        toastView.setBackgroundResource(R.drawable.custom_toast);
        toast.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOn:
                onOffEqualizer();
                break;
            case R.id.btnSpectrum:
                displaySpectrum();
                break;
            case R.id.btnListMusic:
                displayListMusic();
                break;
            case R.id.btnRepeat:
                repeatSong();
                break;
            case R.id.btnPrev:
                previousSong();
                break;
            case R.id.btnPlay:
                playMusic();
                break;
            case R.id.btnNext:
                nextSong();
                break;
            case R.id.btnShufle:
                shuffleSong();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // For each dial, ACTION_DOWN records the start angle and height. Each ACTION_MOVE adds the
        // angle change to the dial position, accepts it only if the result stays within 0 to 270,
        // and then maps it to a strength or volume.
        float x = event.getX(), y = event.getY();
        if (v == btnBass) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    mPrevAngleBass = getAngle(x, y);
                    y1 = event.getY();
                    // Each press creates a new BassBoost on the player's current audio session, so
                    // the strength set during this drag applies to the song now playing. The old one
                    // is released, and the new one follows the on/off switch.
                    bassBoost.release();
                    bassBoost = new BassBoost(10001, mediaPlayer.getAudioSessionId());
                    bassBoost.setEnabled(checkOn);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    y2 = event.getY();
                    mCurrAngleBass = getAngle(x, y);
                    // The position is saved before the change so it can be restored if the move
                    // would leave the 0 to 270 range.
                    mRotateBass = rotatedBass;
                    //y1 < y2: finger is going down
                    //y1 > y2: finger is going up
                    if (y1 < y2 && mPrevAngleBass < 10 && mCurrAngleBass > 350) {
                        // Handles the angle wrapping from 0 to 360. For example, going from 5 to
                        // 355 with the finger moving down adds 5 - (355 - 360) = 10, not -350.
                        rotatedBass += mPrevAngleBass - (mCurrAngleBass - 360);
                    } else if (y1 > y2 && mPrevAngleBass > 350 && mCurrAngleBass < 10) {
                        rotatedBass -= 360 - mPrevAngleBass + mCurrAngleBass;
                    } else {
                        // Angles grow counterclockwise, so a clockwise drag from 90 to 80 adds 10
                        // and turns the dial up.
                        rotatedBass += mPrevAngleBass - mCurrAngleBass;
                    }
                    if (rotatedBass <= 270 && rotatedBass >= 0) {
                        animate(mPrevAngleBass, mCurrAngleBass, btnBass, matrixBass);
                        mPrevAngleBass = mCurrAngleBass;
                        rotateBass();
                        rBass = rotatedBass;
                        // The value is clamped above 269 so a full turn gives exactly 1000.
                        // Otherwise a strength is rBass / 270 * 1000; for example, 135 gives 500.
                        if (rotatedBass>269){
                            rBass=270;
                        }        /**
                         * Animation Rotate for Bass:
                         * represent rBass as a percentage of 270 degrees,
                         * then transform value into a number between 0 and 1000
                         * (which is suitable for Bass Control Method.)
                         * */
                        if (bassBoost.getStrengthSupported()) {
                            bassBoost.setStrength((short) (rBass / 270 * 1000));
                        }
                        tvBass.setText("" + (short) (rBass / 270 * 1000));
                    } else {
                        // A move that would go past either end is undone, so the dial stops at 0
                        // or 270.
                        rotatedBass = mRotateBass;
                    }
                    // The start angle moves to the finger even after a rejected move, so the next
                    // move is measured from where the finger is now.
                    mPrevAngleBass = mCurrAngleBass;

                    break;
                }
            }
        }

        if (v == btnVirtualizer) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    mPrevAngleVirtualizer = getAngle(x, y);
                    y1 = event.getY();
                    // If creating the Virtualizer throws, the break keeps the previous virtualizer
                    // object for the moves that follow. Otherwise the previous one is released, and
                    // the new one follows the on/off switch.
                    try {
                        Virtualizer previous = virtualizer;
                        virtualizer = new Virtualizer(10001, mediaPlayer.getAudioSessionId());
                        previous.release();
                        if (virtualizer != null) {
                            virtualizer.setEnabled(checkOn);
                        }
                    } catch (Exception ex) {
                        break;
                    }
                    break;

                }
                case MotionEvent.ACTION_MOVE: {
                    y2 = event.getY();
                    mCurrAngleVirtualizer = getAngle(x, y);
                    mRotateVirtualizer = rotatedVirtualizer;

                    //y1 < y2: finger is going down
                    //y1 > y2: finger is going up
                    if (y1 < y2 && mPrevAngleVirtualizer < 10 && mCurrAngleVirtualizer > 350) {
                        rotatedVirtualizer += mPrevAngleVirtualizer - (mCurrAngleVirtualizer - 360);
                    } else if (y1 > y2 && mPrevAngleVirtualizer > 350 && mCurrAngleVirtualizer < 10) {
                        rotatedVirtualizer -= 360 - mPrevAngleVirtualizer + mCurrAngleVirtualizer;
                    } else {
                        rotatedVirtualizer += mPrevAngleVirtualizer - mCurrAngleVirtualizer;
                    }
                    if (rotatedVirtualizer <= 270 && rotatedVirtualizer >= 0) {
                        animate(mPrevAngleVirtualizer, mCurrAngleVirtualizer, btnVirtualizer, matrixVirtualizer);
                        mPrevAngleVirtualizer = mCurrAngleVirtualizer;
                        rotateStereo();

                        rVirtualizer = rotatedVirtualizer;

                        /**
                         * Animation Rotate for Virtualizer:
                         * represent rVirtualizer as a percentage of 270 degrees,
                         * then transform value into a number between 0 and 1000
                         * (which is suitable for Virtualizer Control Method.)
                         * */
                        if (rotatedVirtualizer>269){
                            rVirtualizer=270;
                        }

                        if (virtualizer.getStrengthSupported()) {
                            virtualizer.setStrength((short) (rVirtualizer / 270 * 1000));
                        }
                        tvStereo.setText("" + (short) (rVirtualizer / 270 * 1000));
                    } else {
                        rotatedVirtualizer = mRotateVirtualizer;
                    }
                    mPrevAngleVirtualizer = mCurrAngleVirtualizer;

                    break;
                }
            }
        }

        if (v == btnVolume) {
            switch (event.getAction()) {
                // The volume dial creates no effect object; on a move it writes directly to the
                // system's music stream volume.
                case MotionEvent.ACTION_DOWN: {
                    mPrevAngleVolume = getAngle(x, y);
                    y1 = event.getY();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    y2 = event.getY();
                    mCurrAngleVolume = getAngle(x, y);

                    mRotateVolume = rotatedVolume;

                    //y1 < y2: finger is going down
                    //y1 > y2: finger is going up
                    if (y1 < y2 && mPrevAngleVolume < 10 && mCurrAngleVolume > 350) {
                        rotatedVolume += mPrevAngleVolume - (mCurrAngleVolume - 360);
                    } else if (y1 > y2 && mPrevAngleVolume > 350 && mCurrAngleVolume < 10) {
                        rotatedVolume -= 360 - mPrevAngleVolume + mCurrAngleVolume;
                    } else {
                        rotatedVolume += mPrevAngleVolume - mCurrAngleVolume;
                    }
                    if (rotatedVolume <= 270 && rotatedVolume >= 0) {
                        animate(mPrevAngleVolume, mCurrAngleVolume, btnVolume, matrixVolume);
                        mPrevAngleVolume = mCurrAngleVolume;
                        rotateVolume();
                        // represent rVolume as a percentage of 270 degrees, then transform value into a volume between 0 and 15
                        rVolume = rotatedVolume;
                        if (rVolume>269){
                            rVolume=270;
                        }
                        // The dial position maps to 15 volume steps, truncated toward zero. For
                        // example, 135 degrees gives 7.5, which becomes 7. The last flag of 0
                        // means no system volume panel is shown.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (rVolume / 270f * 15), 0);
                        tvVolume.setText("" + (int) (rVolume / 270f * 15));
                    } else {
                        rotatedVolume = mRotateVolume;
                    }
                    mPrevAngleVolume = mCurrAngleVolume;
                    break;
                }
            }
        }
        // Returning true claims the whole gesture, so the dial keeps receiving moves after the
        // first press.
        return true;
    }

    /**
     * SeekBar also calls this for setProgress calls made in code, not just drags. So preset
     * selection, updateStatus and initEqualizer all write their slider values into the equalizer
     * through here. The main progress bar matches none of these checks and is handled by the
     * tracking callbacks instead.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        /**Applies the level of the changed band seek bar to the equalizer
        * and shows it.
        * */

        if (seekBar == seekBar_one) {
            // Progress is turned back into a band level by adding the lower bound. For example,
            // with a range of -1500 to 1500, progress 1800 gives 300.
            mEqualizer.setBandLevel((short) 0, (short) (lowerEqualizerBandLevel + progress));
            tv1.setText("" + (seekBar_one.getProgress() - 1500) / 100);
        }

        if (seekBar == seekBar_two) {
            mEqualizer.setBandLevel((short) 1, (short) (lowerEqualizerBandLevel + progress));
            tv2.setText("" + (seekBar_two.getProgress() - 1500) / 100);
        }
        if (seekBar == seekBar_three) {
            mEqualizer.setBandLevel((short) 2, (short) (lowerEqualizerBandLevel + progress));
            tv3.setText("" + (seekBar_three.getProgress() - 1500) / 100);
        }

        if (seekBar == seekBar_four) {
            mEqualizer.setBandLevel((short) 3, (short) (lowerEqualizerBandLevel + progress));
            tv4.setText("" + (seekBar_four.getProgress() - 1500) / 100);
        }

        if (seekBar == seekBar_five) {
            mEqualizer.setBandLevel((short) 4, (short) (lowerEqualizerBandLevel + progress));
            tv5.setText("" + (seekBar_five.getProgress() - 1500) / 100);
        }
    }

    /**
     * Stops the poll while the user drags the progress thumb, so the timer does not pull the thumb
     * back during the drag.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar == this.seekBar) {

            if (seekBar.getProgress() <= seekBar.getMax() && seekBar.getProgress() >= 0) {
                if ((musicArrayList.size() > 0) && pos > -1) {
                    mHandler.removeCallbacks(UpdateSongTime);
                }
            }
        }
    }

    /**
     * When the drag ends, seeks the player to the thumb position in milliseconds and restarts
     * polling after 100 ms.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == this.seekBar) {
            if (seekBar.getProgress() <= seekBar.getMax() && seekBar.getProgress() >= 0) {
                if ((musicArrayList.size() > 0) && pos > -1) {
                    mHandler.removeCallbacks(UpdateSongTime);
                    mediaPlayer.seekTo(this.seekBar.getProgress());
                    mHandler.postDelayed(UpdateSongTime, 100);
                }
            }
        }
    }

    /**
     * The pos parameter hides the song index field of the same name. Index 0, Custom, does
     * nothing, so the sliders keep their current levels. Index i loads device preset i - 1.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        /**
         * Applies the selected preset and shows its band levels.
         * */
        if(pos>0) {
            mEqualizer.usePreset((short) (pos-1));
            seekBar_one.setProgress(mEqualizer.getBandLevel((short) 0)-lowerEqualizerBandLevel);
            seekBar_two.setProgress(mEqualizer.getBandLevel((short) 1)-lowerEqualizerBandLevel);
            seekBar_three.setProgress(mEqualizer.getBandLevel((short) 2)-lowerEqualizerBandLevel);
            seekBar_four.setProgress(mEqualizer.getBandLevel((short) 3)-lowerEqualizerBandLevel);
            seekBar_five.setProgress(mEqualizer.getBandLevel((short) 4)-lowerEqualizerBandLevel);

            tv1.setText("" + (seekBar_one.getProgress() - 1500) / 100);
            tv2.setText("" + (seekBar_two.getProgress() - 1500) / 100);
            tv3.setText("" + (seekBar_three.getProgress() - 1500) / 100);
            tv4.setText("" + (seekBar_four.getProgress() - 1500) / 100);
            tv5.setText("" + (seekBar_five.getProgress() - 1500) / 100);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Runs for each layout pass of the three dials but only acts until the dial size has been
     * read. It sizes all three dial images, places the volume dial, and applies the restored bass
     * and virtualizer strengths. Any exception is ignored, so a failure leaves the dials unplaced.
     */
    @Override
    public void onGlobalLayout() {
        // If btnBass still measures zero, the size stays zero and the work is tried again on the
        // next layout pass.
        if (dialerHeight == 0 || dialerWidth == 0) {
            try {
                dialerHeight = btnBass.getHeight();
                dialerWidth = btnBass.getWidth();
                resize(imageScaledBass, imageOriginalBass, btnBass, matrixBass);
                resize(imageScaledBass, imageOriginalBass, btnVirtualizer, matrixVirtualizer);
                resize(imageScaledVolume, imageOriginalVolume, btnVolume, matrixVolume);
                setVolumeFirst();
                if (bassBoost.getStrengthSupported()) {
                    bassBoost.setStrength((short) bassNumber);
                }
                if (virtualizer.getStrengthSupported()) {
                    virtualizer.setStrength((short) stereoNumber);
                }
                // The dials are placed from the rounded strength the effect reports back, not from
                // the saved number, so they show what the device accepted.
                setBassFirst(bassBoost.getRoundedStrength());
                setStereoFirst(virtualizer.getRoundedStrength());
            } catch (Exception ex) {
            }
        }
    }

    /**
     * After a volume key changes the system volume, the volume dial is turned to match, but only
     * while music is active.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && audioManager.isMusicActive()) {
            setVolume();
        }

        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) && audioManager.isMusicActive()) {
            setVolume();
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Handles drawer items and closes the drawer after every choice. Every item except Language is
     * marked as checked.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id=item.getItemId();
        switch(id){
            case R.id.nav_song:{
                displayListMusic();
                item.setChecked(true);
                break;
            }
            case R.id.nav_album:{
                displayAlbums();
                item.setChecked(true);
                break;
            }
            case R.id.nav_artist:{
                displayArtist();
                item.setChecked(true);
                break;
            }
            case R.id.nav_genres:{
                displayGenres();
                item.setChecked(true);
                break;
            }
            case R.id.nav_share:{
                share();
                item.setChecked(true);
                break;
            }
            case R.id.nav_setting:{
                Intent intentTheme = new Intent(MainActivity.this, ChangeTheme.class);
                intentTheme.putExtra("theme", indexBackGround);
                startActivityForResult(intentTheme, Constant.REQUEST_CODE_THEME);
                item.setChecked(true);
                break;
            }
            case R.id.nav_language:{
                settingLanguage.show();
                break;
            }
            case R.id.nav_more_app:{
                openDeveloper();
                item.setChecked(true);
                break;
            }
            case R.id.nav_rate_app:{
                openGooglePlay();
                item.setChecked(true);
                break;
            }
            case R.id.nav_exit:{
                exitApp();
                item.setChecked(true);
                break;
            }
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Shares a plain-text store link to this app's own package through the system chooser. Any
     * exception is caught and ignored.
     */
    private void share() {

        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            final String shareBody="https://play.google.com/store/apps/details?id="+MainActivity.this.getPackageName();

            intent.putExtra(Intent.EXTRA_SUBJECT, "Share app");
            intent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(intent, "Share"));
        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Only runs with a connection. It tries the store app's market URI first and falls back to the
     * store's web page when no app can handle that URI.
     */
    private void openGooglePlay() {
        if (hasConnection()) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=" + MainActivity.this.getPackageName())));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="
                                + MainActivity.this.getPackageName())));
            }
        } else {
            showToast(getString(R.string.connect_internet));
        }

    }
    /**
     * Opens a publisher search, with the same connection check and web fallback as openGooglePlay.
     */
    private void openDeveloper()
    {
        if(hasConnection()) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=pub:Example+Publisher")));

            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/search?q=pub:Example+Publisher")));
            }
        }
        else
        {
            showToast(getString(R.string.connect_internet));
        }
    }
    /**
     * Returns true as soon as Wi-Fi, then mobile data, then whatever network is active reports
     * itself connected.
     */
    public boolean hasConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiNetwork = cm
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            return true;
        }

        NetworkInfo mobileNetwork = cm
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected()) {
            return true;
        }

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }

        return false;
    }
    /**
     * Request 100 is the song list screen. Result 101 carries a list index in "position", while
     * results 104, 105 and 106 carry a song id in "id" that is looked up in the list. Request 102
     * is the theme screen, which returns a background resource id with result 103.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==Constant.REQUEST_CODE_SONG_LIST) {
            if (data != null) {
                if(resultCode==Constant.RESULT_CODE_SONG_LIST){
                    pos=data.getIntExtra("position",0);
                    tvSongName.setText(musicArrayList.get(pos).getTitle() + " - " + musicArrayList.get(pos).getArtist());
                    tvSongDuration.setText(musicArrayList.get(pos).getDuration());
                    btnPlay.setImageResource(R.drawable.custom_stop);
                    checkPlay = true;
                    isFirst = false;
                    initPlayerMusic(pos);
                }
                if (resultCode == Constant.RESULT_CODE_ALBUM) {
                    long id=data.getLongExtra("id",0);
                    // This is a linear search by id. If no song matches, pos keeps its previous
                    // value and that song is started instead.
                    for (int i=0;i<musicArrayList.size();i++){
                        if(musicArrayList.get(i).getId()==id){
                            pos=i;
                            break;
                        }
                    }
                    btnPlay.setImageResource(R.drawable.custom_stop);
                    checkPlay = true;
                    isFirst = false;
                    initPlayerMusic(pos);
                }
                if (resultCode == Constant.RESULT_CODE_ARTIST) {
                    long id=data.getLongExtra("id",0);
                    for (int i=0;i<musicArrayList.size();i++){
                        if(musicArrayList.get(i).getId()==id){
                            pos=i;
                            break;
                        }
                    }
                    btnPlay.setImageResource(R.drawable.custom_stop);
                    checkPlay = true;
                    isFirst = false;
                    initPlayerMusic(pos);
                }
                if (resultCode == Constant.RESULT_CODE_GENRES) {
                    long id=data.getLongExtra("id",0);
                    for (int i=0;i<musicArrayList.size();i++){
                        if(musicArrayList.get(i).getId()==id){
                            pos=i;
                            break;
                        }
                    }
                    btnPlay.setImageResource(R.drawable.custom_stop);
                    checkPlay = true;
                    isFirst = false;
                    initPlayerMusic(pos);
                }
            }
        }
        if(requestCode==Constant.REQUEST_CODE_THEME){
            if(data!=null){
                if(resultCode==Constant.RESULT_CODE_THEME){
                    Log.d("MAIN","onActivityResult");
                    indexBackGround = data.getIntExtra("index", 0);
                    // A returned id of 0 is still stored in indexBackGround but is never applied
                    // to the views.
                    if (indexBackGround != 0) {
                        bgMain.setBackgroundResource(indexBackGround);
                        if (toolbar != null) {
                            toolbar.setBackgroundResource(indexBackGround);
                        }
                    }
                }
            }
        }
    }

    /**
     * The back key opens the exit dialog and is consumed, so the activity never closes through the
     * default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK){

            exitApp();
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }
    /**
     * Applies and saves a language code, then restarts the activity so the layout is inflated
     * again in the new language. The "language" flag it saves tells the restarted instance's get()
     * to restore the saved state. An empty code returns at once.
     */
    public void changeLang(String lang) {
        if (lang.equalsIgnoreCase(""))
            return;
        if(lang.equalsIgnoreCase("vi"))
        {
            selectedPosition=0;
        }
        if(lang.equalsIgnoreCase("en"))
        {
            selectedPosition=1;
        }

        myLocale = new Locale(lang);
        saveLocale(lang);
        Locale.setDefault(myLocale);
        // Changing the base context's resource configuration makes later resource lookups use the
        // new locale.
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        updateTexts();
        editor.putBoolean("language", true);
        editor.commit();

    }
    /**
     * The language is stored in "CommonPrefs", separate from the player state in "save_status".
     */
    public void saveLocale(String lang)
    {
        String langPref = "Language";
        SharedPreferences prefs = getSharedPreferences("CommonPrefs",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(langPref, lang);
        editor.commit();
    }
    /**
     * Called before setContentView. With no saved language it only sets which dialog item is
     * checked from the device language. If that language is neither vi nor en, selectedPosition
     * stays 0. A saved language is applied to the resources, so the layout inflates in it.
     */
    public void loadLocale()
    {
        String langPref = "Language";
        SharedPreferences prefs = getSharedPreferences("CommonPrefs",MODE_PRIVATE);
        String language = prefs.getString(langPref, "");
        if(language.equalsIgnoreCase(""))
        {
            String startLang=Locale.getDefault().getLanguage();
            if(startLang.equalsIgnoreCase("vi")){
                selectedPosition=0;
            }
            if(startLang.equalsIgnoreCase("en")){
                selectedPosition=1;
            }
        }else{
            if(language.equalsIgnoreCase("vi"))
            {
                selectedPosition=0;
            }
            if(language.equalsIgnoreCase("en"))
            {
                selectedPosition=1;
            }
            myLocale = new Locale(language);
            saveLocale(language);
            Locale.setDefault(myLocale);
            android.content.res.Configuration config = new android.content.res.Configuration();
            config.locale = myLocale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }
    }
    /**
     * Restarts this activity with the intent it was launched with and no transition animation, so
     * every text is reloaded from the new locale's resources.
     */
    private void updateTexts()
    {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

}
