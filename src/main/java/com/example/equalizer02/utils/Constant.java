/*
 * Holds shared codes used across the app: one permission request code, a set of action strings for
 * playback and player control, and request/result code pairs for activities started for a result.
 */
package com.example.equalizer02.utils;

public class Constant {
    public static final int MULTI_PERMISSION = 201;

    /**
     * All action strings are distinct values, so any of them can tell apart the commands they
     * name.
     */
    public static final String NEXT_ACTION = "NEXT_SONG";
    public static final String PREV_ACTION = "PREVIOUS_SONG";
    public static final String PLAY_ACTION = "PLAY_SONG";
    public static final String PAUSE_ACTION = "PAUSE_SONG";
    public static final String RESUME_ACTION = "RESUME_SONG";
    public static final String CLOSE_ACTION = "CLOSE_MUSIC_PLAYER";
    public static final String SHUFFLE_ACTION = "SHUFFLE_SONG";
    public static final String REPEAT_ACTION = "REPEAT_SONG";
    public static final String STOPFOREGROUND_ACTION = "STOP_FOREGROUND";
    public static final String NEXT_ACTION_NOTI = "NEXT_SONG_NOTI";
    public static final String PREV_ACTION_NOTI = "PREVIOUS_SONG_NOTI";
    public static final String REPEAT_ONE_ACTION = "REPEAT_ONE_SONG";
    public static final String STOP_SONG = "STOP_SONG";

    /**
     * Each REQUEST_ code pairs with the RESULT_ code of the same suffix; ChangeTheme, for one,
     * replies with RESULT_CODE_THEME.
     */
    public static final int REQUEST_CODE_SONG_LIST  = 100;
    public static final int RESULT_CODE_SONG_LIST = 101;
    public static final int REQUEST_CODE_THEME = 102;
    public static final int RESULT_CODE_THEME = 103;
    /**
     * Album, artist and genres requests use 107 to 109, but their results use 104 to 106, so
     * neither code follows from the other by a fixed offset.
     */
    public static final int REQUEST_CODE_ALBUM = 107;
    public static final int RESULT_CODE_ALBUM = 104;
    public static final int REQUEST_CODE_ARTIST = 108;
    public static final int RESULT_CODE_ARTIST = 105;
    public static final int REQUEST_CODE_GENRES = 109;
    public static final int RESULT_CODE_GENRES = 106;
}
