/*
 * Builds the custom music notification. showNotification fills the title, artist and prev/next
 * icons into both layouts, and points a tap on the notification body at MainActivity with the song
 * position. It also wires the prev, play, next and close buttons to MusicService actions, which
 * its onStartCommand handles. The result is returned and also kept in the notification field,
 * which MusicService passes to notify and startForeground under mNotificationId.
 */
package com.example.equalizer02.service_notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.example.equalizer02.MainActivity;
import com.example.equalizer02.R;
import com.example.equalizer02.song_manager.MySong;

/**
 * Holds the two RemoteViews of the next notification. MusicService sets the play button icon on
 * them directly before calling showNotification, which leaves that icon untouched and then starts
 * fresh views for the next one.
 */
public class NotificationUtil {

    /**
     * Used by MusicService as the id for both notify and startForeground.
     */
    public int mNotificationId = 1;
    private boolean isClose = false;

    public PendingIntent ppauseIntent;
    public PendingIntent pplayIntent;

    /**
     * Rebuilt on every showNotification call. The play button's intent carries the extra "pause"
     * 1, which MusicService adds to its tap counter.
     */
    public Intent pauseIntent;
    public Intent play1Intent;

    private Context context;

    public RemoteViews smallViews;
    public RemoteViews bigViews;

    public Notification notification;

    public static int position = -1;

    /**
     * Creates the first pair of views up front, so the caller can set the play icon on them before
     * the first showNotification.
     */
    public NotificationUtil(Context context){
        this.context = context;

        bigViews = new RemoteViews(context.getPackageName(), R.layout.noti_layout);
        smallViews = new RemoteViews(context.getPackageName(), R.layout.noti_small_layout);

    }

    public Notification showNotification(MySong song, int songPosition){

        bigViews.setImageViewResource(R.id.btnNotiPrev,R.drawable.ic_prev_noti_1);
        bigViews.setImageViewResource(R.id.btnNotiNext,R.drawable.ic_next_noti_1);
        bigViews.setTextViewText(R.id.notiNameMusic, song.getTitle());
        bigViews.setTextViewText(R.id.notiSingerMusic, song.getArtist());

        smallViews.setImageViewResource(R.id.btnNotiPrev,R.drawable.ic_prev_noti_1);
        smallViews.setImageViewResource(R.id.btnNotiNext,R.drawable.ic_next_noti_1);
        smallViews.setTextViewText(R.id.notiNameMusic, song.getTitle());
        smallViews.setTextViewText(R.id.notiSingerMusic, song.getArtist());


        //click ban nhac trong thong bao dieu khien
        Intent intent = new Intent(context, MainActivity.class);
        Bundle bundle = new Bundle();
        // Static copy of the last shown position (-1 until the first), readable without an
        // instance.
        position = songPosition;
        bundle.putInt("position", songPosition);
        intent.putExtras(bundle);
        // If MainActivity is already in the task, the activities above it are closed when the
        // notification is tapped.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // With request code 0 and FLAG_UPDATE_CURRENT, a matching PendingIntent is reused with its
        // extras replaced, so the body opens MainActivity with the latest position rather than the
        // first one shown.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // setOngoing keeps the user from swiping the notification away; smallViews is the
        // collapsed layout here and again through contentView below.
        notification = new NotificationCompat.Builder(context)
                .setContentIntent(pIntent)
                .setSmallIcon(R.drawable.default_album_art)
                .setOngoing(true)
                .setContent(smallViews)
                .build();

        // bigContentView exists only from API 16 on; older devices get only the small layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.bigContentView = bigViews;
        }

        notification.contentView = smallViews;

        //button previous
        Intent previousIntent = new Intent(context, MusicService.class);
        previousIntent.setAction("PREVIOUS_SONG_NOTI");

        // All service PendingIntents share request code 0 but differ by action, which counts in
        // intent matching, so each button gets its own PendingIntent.
        PendingIntent ppreviousIntent = PendingIntent.getService(context, 0, previousIntent, 0);

        // The notification holds these same view objects, so click targets added after build are
        // still in it when the caller posts it.
        bigViews.setOnClickPendingIntent(R.id.btnNotiPrev,ppreviousIntent);
        smallViews.setOnClickPendingIntent(R.id.btnNotiPrev,ppreviousIntent);

        //button play
        pauseIntent = new Intent(context, MusicService.class);

        pauseIntent.setAction("PAUSE_SONG");
        pauseIntent.putExtra("pause",1);

        ppauseIntent = PendingIntent.getService(context, 0, pauseIntent, 0);

        bigViews.setOnClickPendingIntent(R.id.btnNotiPlay,ppauseIntent);
        smallViews.setOnClickPendingIntent(R.id.btnNotiPlay,ppauseIntent);

        //button next
        Intent nextIntent = new Intent(context, MusicService.class);
        nextIntent.setAction("NEXT_SONG_NOTI");

        PendingIntent pnextIntent = PendingIntent.getService(context, 0, nextIntent, 0);

        bigViews.setOnClickPendingIntent(R.id.btnNotiNext,pnextIntent);
        smallViews.setOnClickPendingIntent(R.id.btnNotiNext,pnextIntent);

        //button exit
        Intent closeIntent = new Intent(context, MusicService.class);
        closeIntent.setAction("CLOSE_MUSIC_PLAYER");

        PendingIntent pcloseIntent = PendingIntent.getService(context, 0, closeIntent, 0);

        bigViews.setOnClickPendingIntent(R.id.btnNotiClose,pcloseIntent);
        smallViews.setOnClickPendingIntent(R.id.btnNotiClose,pcloseIntent);

        isClose = false;

        // Each set call adds an action to its RemoteViews, so reusing them would grow every later
        // notification; the next one starts from fresh views.
        bigViews = new RemoteViews(context.getPackageName(), R.layout.noti_layout);
        smallViews = new RemoteViews(context.getPackageName(), R.layout.noti_small_layout);

        return notification;
    }
}
