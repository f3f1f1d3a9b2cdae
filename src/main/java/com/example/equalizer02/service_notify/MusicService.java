/*
 * Service that drives the media player owned by MainActivity, using action strings sent by the app
 * and by the buttons of its own notification. onStartCommand picks a branch by action and records
 * under "isNoti" in the "save_status" preferences whether the notification should be showing. It
 * sets the play button icon on NotificationUtil's pending views, then starts, pauses, resumes or
 * switches the track. Most branches that change playback end in playSong, go or pausePlayer, which
 * rebuild the notification for the current songPosition and keep the service in the foreground.
 * Changes started from the notification are echoed back as broadcasts carrying the position under
 * "pos".
 */
package com.example.equalizer02.service_notify;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.example.equalizer02.MainActivity;
import com.example.equalizer02.R;

import java.io.IOException;
import java.util.Random;

public class MusicService extends Service {
    /**
     * Not created here: initMusicPlayer takes the object from MainActivity.mediaPlayer, so the
     * activity and this service drive the same playback.
     */
    private MediaPlayer player;
    private Random rand;
    private NotificationManager mNotifyMgr;
    private NotificationUtil notificationUtil;

    //position
    private int songPosition = 0;
    private boolean shuffle = false;
    private boolean repeat = false;
    /**
     * Set by STOP_SONG and cleared whenever a track starts. While it is set, the next resume from
     * the notification reloads the track with playSong instead of continuing with go.
     */
    private boolean isRunning = false;

    private SharedPreferences sharedPreferences;
    /**
     * Kept for the service's life. Each write is followed by commit, which writes synchronously
     * before returning.
     */
    private SharedPreferences.Editor editor;

    /**
     * Read again from the "isLive" preference on each PAUSE_SONG. When it is false, a notification
     * tap stops the service instead of toggling playback.
     */
    private boolean isLive = false;

    /**
     * -1 means the caller already chose songPosition, and playPrev/playNext play it as is. Any
     * other value (0 from the previous button, 1 from the next button) makes them step one place
     * first.
     */
    private int isNextSong = -1;
    /**
     * Tap counter for the notification play button. It cycles 0 -> 1 (pause) -> 2, and 2 is reset
     * to 0 (resume). Whatever starts or pauses the player sets it to 0 or 1 as well.
     */
    private int isPlaying = 0;

    public MusicService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initMusicPlayer dereferences MainActivity.mediaPlayer, so the activity must have created
        // the player before this service is created, or onCreate fails with a
        // NullPointerException.
        initMusicPlayer();

        sharedPreferences = getSharedPreferences("save_status",MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // The constructor already creates the views, so a branch can set the play icon on them
        // before the first notification is built.
        notificationUtil = new NotificationUtil(getBaseContext());
        mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    public void initMusicPlayer(){
        player = MainActivity.mediaPlayer;
        // The partial wake lock keeps the CPU running while the player plays with the screen off.
        // It needs the WAKE_LOCK permission.
        player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        rand = new Random();

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: returning null refuses any bind.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any exception from the branches below, including a null intent or action, lands in the
        // catch. The catch logs it, records isNoti as false and still returns START_NOT_STICKY.
        try{
        if (intent != null)
            Log.d("ACTION", intent.getAction());

        // From the app: the caller passes the wanted index, and isNextSong -1 makes playPrev play
        // it without stepping back.
        if(intent.getAction().equals("PREVIOUS_SONG")){
            songPosition = intent.getIntExtra("position", 0);

            editor.putBoolean("isNoti", true);
            editor.commit();

            isNextSong = -1;

            //set image cho button play trong
            notificationUtil.bigViews.setImageViewResource(R.id.btnNotiPlay,R.drawable.ic_pause_noti_1);
            notificationUtil.smallViews.setImageViewResource(R.id.btnNotiPlay,R.drawable.ic_pause_noti_1);
            playPrev();
        }else if(intent.getAction().equals("PREVIOUS_SONG_NOTI")){

            // From the notification: isNextSong 0 makes playPrev step back one from the current
            // songPosition (3 becomes 2, while 0 stays 0). The stepped index is then saved as
            // "song_position" and broadcast as "pos".
            isNextSong = 0;

            //set image cho button play trong ngoai thong bao
            notificationUtil.bigViews.setImageViewResource(R.id.btnNotiPlay,R.drawable.ic_pause_noti_1);
            notificationUtil.smallViews.setImageViewResource(R.id.btnNotiPlay,R.drawable.ic_pause_noti_1);
            playPrev();

            editor.putInt("song_position", songPosition);
            editor.putBoolean("isNoti", true);

            editor.commit();

            Intent intentService = new Intent();
            intentService.setAction("PREVIOUS_SONG");
            intentService.putExtra("pos",songPosition);
            sendBroadcast(intentService);

        }else if(intent.getAction().equals("PLAY_SONG")){

            editor.putBoolean("isNoti", true);

            editor.commit();

            songPosition = intent.getIntExtra("position", 0);
            notificationUtil.bigViews.setImageViewResource(R.id.btnNotiPlay,R.drawable.ic_pause_noti_1);
            notificationUtil.smallViews.setImageViewResource(R.id.btnNotiPlay,R.drawable.ic_pause_noti_1);

            try {
                playSong();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if(intent.getAction().equals("NEXT_SONG")){

            editor.putBoolean("isNoti", true);

            editor.commit();

            isNextSong = -1;

            songPosition = intent.getIntExtra("position", 0);
            notificationUtil.bigViews.setImageViewResource(R.id.btnNotiPlay,R.drawable.ic_pause_noti_1);
            notificationUtil.smallViews.setImageViewResource(R.id.btnNotiPlay,R.drawable.ic_pause_noti_1);
            playNext();
        }else if(intent.getAction().equals("NEXT_SONG_NOTI")){

            // Like the previous button, but playNext steps forward and stops at the last index of
            // the list.
            isNextSong = 1;


            //set image cho button play trong ngoai thong bao
            notificationUtil.bigViews.setImageViewResource(R.id.btnNotiPlay,R.drawable.ic_pause_noti_1);
            notificationUtil.smallViews.setImageViewResource(R.id.btnNotiPlay,R.drawable.ic_pause_noti_1);
            playNext();

            editor.putInt("song_position", songPosition);
            editor.putBoolean("isNoti", true);

            editor.commit();

            Intent intentService = new Intent();
            intentService.setAction("NEXT_SONG");
            intentService.putExtra("pos",songPosition);
            sendBroadcast(intentService);
        }else if(intent.getAction().equals("STOP_FOREGROUND")){

            editor.putBoolean("isNoti", false);

            editor.commit();

            // stopForeground(true) also removes the notification. stopSelf then ends the service
            // without touching playback.
            stopForeground(true);
            stopSelf();
        }else if(intent.getAction().equals("PAUSE_SONG")){

            isLive = sharedPreferences.getBoolean("isLive",false);
            Log.d("LIVE",""+isLive);

            if(isLive){

                editor.putBoolean("isNoti", true);

                editor.commit();

                // With the notification's extra of 1, 0 becomes 1 (pause) and 1 becomes 2
                // (resume). A request without the extra adds 0, and a value of 2 or more on entry
                // is set to 1.
                if( isPlaying < 2){
                    isPlaying += intent.getIntExtra("pause",0);
                } else isPlaying = 1;

                Log.d("isPlaying",""+isPlaying);

                //set image cho button play trong ngoai thong bao
                if(isPlaying == 0){
                    notificationUtil.bigViews.setImageViewResource(R.id.btnNotiPlay,R.drawable.ic_play_noti_1);
                    notificationUtil.smallViews.setImageViewResource(R.id.btnNotiPlay,R.drawable.ic_play_noti_1);

                    pausePlayer();
                }
                else if( isPlaying == 1){
                    notificationUtil.bigViews.setImageViewResource(R.id.btnNotiPlay,R.drawable.ic_play_noti_1);
                    notificationUtil.smallViews.setImageViewResource(R.id.btnNotiPlay,R.drawable.ic_play_noti_1);


                    Intent intentService = new Intent();
                    intentService.setAction("PAUSE_SONG");
                    intentService.putExtra("pos",songPosition);
                    sendBroadcast(intentService);

                    pausePlayer();
                } else if( isPlaying == 2){
                    // 2 is reset here, so the counter does not stay at 2 after this call.
                    isPlaying = 0;

                    notificationUtil.bigViews.setImageViewResource(R.id.btnNotiPlay,R.drawable.ic_pause_noti_1);
                    notificationUtil.smallViews.setImageViewResource(R.id.btnNotiPlay,R.drawable.ic_pause_noti_1);

                    Intent intentService = new Intent();

                    // After STOP_SONG the track is reloaded from its start with playSong;
                    // otherwise go continues from where it paused. An IOException from playSong
                    // here is not caught locally and ends in the outer catch.
                    if (isRunning){

                        intentService.setAction("PLAY_SONG");
                        isRunning = false;
                        intentService.putExtra("pos",songPosition);
                        sendBroadcast(intentService);
                        playSong();

                    } else {
                        intentService.setAction("RESUME_SONG");
                        intentService.putExtra("pos",songPosition);
                        sendBroadcast(intentService);

                        go();
                    }
                }

            }else {
                // With isLive false the tap ends the notification: the player pauses only if it is
                // playing, then the service leaves the foreground and stops.
                editor.putBoolean("isNoti", false);

                editor.commit();
                Log.d("STOP_NOTI_BY_PAUSE",""+isLive);

                if (player.isPlaying()){
                    player.pause();
                }
                stopForeground(true);
                stopSelf();
            }
        }else if (intent.getAction().equals("RESUME_SONG")){

            editor.putBoolean("isNoti", true);
            editor.commit();

            notificationUtil.bigViews.setImageViewResource(R.id.btnNotiPlay,R.drawable.ic_pause_noti_1);
            notificationUtil.smallViews.setImageViewResource(R.id.btnNotiPlay,R.drawable.ic_pause_noti_1);

            // go resumes from the paused spot. This index only picks the song the rebuilt
            // notification shows and where later prev/next steps start; it defaults to 0 when
            // absent.
            songPosition = intent.getIntExtra("position",0);
            go();

        }else if(intent.getAction().equals("STOP_SONG")) {

            editor.putBoolean("isNoti", true);

            editor.commit();

            notificationUtil.bigViews.setImageViewResource(R.id.btnNotiPlay,R.drawable.ic_play_noti_1);
            notificationUtil.smallViews.setImageViewResource(R.id.btnNotiPlay,R.drawable.ic_play_noti_1);

            // Pauses rather than stops. isPlaying 1 lines the tap counter up so the next
            // notification tap reaches 2, and isRunning makes that tap restart the track through
            // playSong.
            isRunning = true;
            isPlaying = 1;
            pausePlayer();
        } else if(intent.getAction().equals("SHUFFLE_SONG")) {

            editor.putBoolean("isNoti", true);

            editor.commit();
            // The shuffle, repeat and repeat-one actions all play the given index from its start.
            // An IOException from loading is printed and the branch carries on.
            songPosition = intent.getIntExtra("position",0);
            shuffle = true;

            try {
                playSong();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if(intent.getAction().equals("REPEAT_SONG")) {

            editor.putBoolean("isNoti", true);

            editor.commit();
            songPosition = intent.getIntExtra("position",0);
            repeat = true;

            try {
                playSong();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if(intent.getAction().equals("REPEAT_ONE_SONG")) {

            editor.putBoolean("isNoti", true);

            editor.commit();
            songPosition = intent.getIntExtra("position",0);

            try {
                playSong();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if(intent.getAction().equals("CLOSE_MUSIC_PLAYER")) {
            editor.putBoolean("isNoti", false);

            editor.commit();
            // Leaves the foreground and stops, then pauses the player only if it is playing and
            // reports that with PAUSE_SONG. A paused player gets no broadcast.
            stopForeground(true);
            stopSelf();
            if(player.isPlaying()){
                Log.d("PAUSE","CLOSE_NOTI");
                Intent intentService = new Intent();
                intentService.setAction("PAUSE_SONG");
                intentService.putExtra("pos",songPosition);
                sendBroadcast(intentService);

                player.pause();
            }
        }
        } catch (Exception e) {
            Log.e("ACTION", "failed", e);
            editor.putBoolean("isNoti", false);
            editor.commit();
       }
        // If the system kills the service, it is not restarted until a new start request arrives.
        return START_NOT_STICKY;
    }
    public void playSong() throws IOException {
        // reset returns the player to idle so setDataSource is allowed. prepare loads
        // synchronously, blocking the calling thread (the main thread in onStartCommand) until
        // start can run. An index outside musicArrayList throws IndexOutOfBoundsException, which
        // is not an IOException and so reaches the outer catch in onStartCommand.
        player.reset();
        player.setDataSource(this.getBaseContext(), Uri.parse(MainActivity.musicArrayList.get(songPosition).getPathSong()));
        player.prepare();
        player.start();
        // Marks the tap counter as playing, so the next notification tap pauses.
        isPlaying = 0;
        isRunning = false;
        // Both calls post the one notification just built under id 1, so the foreground
        // notification replaces the posted one instead of adding a second.
        mNotifyMgr.notify(notificationUtil.mNotificationId, notificationUtil.showNotification(MainActivity.musicArrayList.get(songPosition),songPosition));
        startForeground(notificationUtil.mNotificationId, notificationUtil.notification);
    }
    /**
     * Acts only on a playing player; a paused or idle one is neither stopped nor released.
     */
    public void stopPLayer(){
        if (player.isPlaying()){
            player.stop();
            player.release();
        }
    }

    public void pausePlayer(){
        player.pause();
        // 1 means paused, so the next notification tap, which adds 1, reaches 2 and resumes.
        isPlaying = 1;
        mNotifyMgr.notify(notificationUtil.mNotificationId, notificationUtil.showNotification(MainActivity.musicArrayList.get(songPosition),songPosition));
        startForeground(notificationUtil.mNotificationId, notificationUtil.notification);
    }

    /**
     * start without reset continues a paused player from its current position instead of reloading
     * the file.
     */
    public void go(){
        player.start();
        isPlaying = 0;
        isRunning = false;
        mNotifyMgr.notify(notificationUtil.mNotificationId, notificationUtil.showNotification(MainActivity.musicArrayList.get(songPosition),songPosition));
        startForeground(notificationUtil.mNotificationId, notificationUtil.notification);
    }
    /**
     * With isNextSong -1 the index is played as given if it is not negative. Otherwise it steps
     * back one, never below 0, so on the first song the previous button restarts song 0.
     */
    public void playPrev(){
        if (isNextSong == -1) {
            if (songPosition >= 0 ) {
                try {
                    playSong();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (songPosition > 0 ) {
                songPosition--;
            }
            try {
                playSong();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Mirror of playPrev: with isNextSong -1 the index is played if it lies within the list.
     * Otherwise it steps forward one but stays on the last index, so with 5 songs index 4 replays
     * song 4.
     */
    public void playNext(){

        if (isNextSong == -1) {
            if (songPosition <= MainActivity.musicArrayList.size() - 1 ) {
                try {
                    playSong();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (songPosition < MainActivity.musicArrayList.size() - 1 ) {
                songPosition++;
            }
            try {
                playSong();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
