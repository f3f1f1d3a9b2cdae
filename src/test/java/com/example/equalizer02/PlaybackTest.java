/*
 * Drives playback from the main screen, the song list, the notification and the activity-result
 * path, over three short songs. Their lengths of 5, 6 and 4 seconds let "wait" steps carry a track
 * to its end. Tests read the title label, the static shared MediaPlayer and the button images; the
 * notification's big view is inflated to read its title, and its parceled size is compared across
 * song changes. End-of-track tests cover repeat-all, repeat-one, shuffle and plain play, and later
 * tests reopen or relaunch the screen while music plays.
 */
package com.example.equalizer02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.equalizer02.song_manager.MusicViewPagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class PlaybackTest extends DeviceTest {
    /**
     * Pipe-separated songs: title first and artist second (shown as "Alpha - Ann"), and the last
     * field the length in milliseconds.
     */
    private static final String[] THREE = {"Alpha|Ann|One|Pop|5000", "Bravo|Bob|One|Pop|6000", "Charlie|Cat|Two|Jazz|4000"};

    /**
     * The main screen's title label, shown as "title - artist".
     */
    private String song() {
        return text(R.id.tvSongName);
    }

    private String notificationTitle() {
        // The big content view is a RemoteViews; applying it inflates real views, so the title
        // TextView can be found and read.
        return ((TextView) device.notification().bigContentView.apply(RuntimeEnvironment.getApplication(), null)
                .findViewById(R.id.notiNameMusic)).getText().toString();
    }

    /** The bytes the notification takes on its way to the system. */
    private int notificationSize() {
        // Writing the notification into a Parcel gives the byte count it carries to the system;
        // the parcel is recycled back to its pool afterwards.
        Parcel parcel = Parcel.obtain();
        device.notification().writeToParcel(parcel, 0);
        int size = parcel.dataSize();
        parcel.recycle();
        return size;
    }

    @Test
    public void playButtonOpensTheListThenPausesAndResumes() throws Exception {
        boot(THREE);
        // With no song chosen yet, play opens the song list instead of playing.
        steps("btnPlay");
        assertTrue(screen() instanceof MusicViewPagerActivity);
        steps("listMusic:0");
        assertEquals("Alpha - Ann", song());
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertTrue(shows(R.id.btnPlay, R.drawable.custom_stop));
        // Later taps pause and resume the same player, and the button image follows each change.
        steps("btnPlay");
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        assertTrue(shows(R.id.btnPlay, R.drawable.custom_start));
        steps("btnPlay");
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertTrue(shows(R.id.btnPlay, R.drawable.custom_stop));
    }

    @Test
    public void emptyLibraryPlayGivesToast() throws Exception {
        boot();
        // With an empty library, play stays on the main screen and only toasts.
        steps("btnPlay");
        assertTrue(screen() instanceof MainActivity);
        assertEquals(string(R.string.empty_playlist), toast());
    }

    @Test
    public void nextAndPreviousMoveTitleAndNotification() throws Exception {
        boot(THREE);
        steps("btnPlay", "listMusic:0", "btnNext");
        assertEquals("Bravo - Bob", song());
        assertEquals("Bravo", notificationTitle());
        steps("btnPrev");
        assertEquals("Alpha - Ann", song());
        assertEquals("Alpha", notificationTitle());
        // Four more moves end on Alpha again; the size must match the earlier one, so repeated
        // song changes do not grow the notification.
        int size = notificationSize();
        steps("btnNext", "btnPrev", "btnNext", "btnPrev");
        assertEquals(size, notificationSize());
    }

    @Test
    public void nextAndPreviousStopAtTheEndsAndNeedASong() throws Exception {
        boot(THREE);
        // Next before any song is chosen toasts as for an empty playlist, even with three songs
        // loaded.
        steps("btnNext");
        assertEquals(string(R.string.empty_playlist), toast());
        // Previous on the first song only toasts.
        steps("btnPlay", "listMusic:0", "btnPrev");
        assertEquals(string(R.string.first_song), toast());
        // From Alpha, two nexts reach Charlie, and the third only toasts and stays.
        steps("btnNext", "btnNext", "btnNext");
        assertEquals(string(R.string.song_is_last_song), toast());
        assertEquals("Charlie - Cat", song());
    }

    @Test
    public void repeatCyclesAndShuffleSwitchesItOff() throws Exception {
        boot(THREE);
        // Repeat taps cycle from off to all to one and back to off.
        steps("btnRepeat");
        assertTrue(shows(R.id.btnRepeat, R.drawable.repeat_all));
        assertEquals(string(R.string.repeat_all_song), toast());
        steps("btnRepeat");
        assertTrue(shows(R.id.btnRepeat, R.drawable.repeat_one));
        // Shuffle turns repeat off, shown by the lap image.
        steps("btnShufle");
        assertTrue(shows(R.id.btnRepeat, R.drawable.lap));
        assertTrue(shows(R.id.btnShufle, R.drawable.shuffle_pressed));
        assertEquals(string(R.string.random_on), toast());
        // A repeat tap while shuffling turns shuffle off and starts the cycle again at repeat-all.
        steps("btnRepeat");
        assertTrue(shows(R.id.btnShufle, R.drawable.nhay1));
        assertTrue(shows(R.id.btnRepeat, R.drawable.repeat_all));
        // From all, one tap gives one and the next gives off, with its toast.
        steps("btnRepeat", "btnRepeat");
        assertTrue(shows(R.id.btnRepeat, R.drawable.lap));
        assertEquals(string(R.string.turn_off_repeat), toast());
    }

    @Test
    public void endOfTrackRepeatAllWrapsToTheFirstSong() throws Exception {
        boot(THREE);
        // Charlie lasts 4 seconds, so after 5 seconds repeat-all has wrapped to the first song.
        steps("btnPlay", "listMusic:2", "btnRepeat", "wait:5");
        assertEquals("Alpha - Ann", song());
        assertTrue(MainActivity.mediaPlayer.isPlaying());
    }

    @Test
    public void endOfTrackRepeatOneReplaysTheSong() throws Exception {
        boot(THREE);
        // Two taps set repeat-one; Bravo's 6 seconds end and it restarts, so its position is under
        // 2 seconds.
        steps("btnPlay", "listMusic:1", "btnRepeat", "btnRepeat", "wait:6");
        assertEquals("Bravo - Bob", song());
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertTrue(MainActivity.mediaPlayer.getCurrentPosition() < 2000);
    }

    @Test
    public void endOfTrackShuffleDrawsASongAndPlays() throws Exception {
        boot(THREE);
        // The wait carries Charlie past its end; any of the three may be drawn, and a position
        // under 1 second shows a fresh start.
        steps("btnPlay", "listMusic:2", "btnShufle", "wait:3.5");
        assertTrue(Arrays.asList("Alpha - Ann", "Bravo - Bob", "Charlie - Cat").contains(song()));
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertTrue(MainActivity.mediaPlayer.getCurrentPosition() < 1000);
    }

    @Test
    public void plainPlayAdvancesThenStopsAfterTheLastSongAndPlayStartsItAgain() throws Exception {
        boot(THREE);
        // Bravo's 6 seconds end, and plain play moves on to Charlie.
        steps("btnPlay", "listMusic:1", "wait:6");
        assertEquals("Charlie - Cat", song());
        // Charlie is the last song, so with no repeat playback stops, the button shows play and
        // the time resets to 00:00.
        steps("wait:5");
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        assertTrue(shows(R.id.btnPlay, R.drawable.custom_start));
        assertEquals("00:00", text(R.id.tvTimeRun));
        // Play after that stop restarts the last song from its start.
        steps("btnPlay");
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertTrue(MainActivity.mediaPlayer.getCurrentPosition() < 1000);
    }

    @Test
    public void songChangesBeforeTheEndAdvanceOnceThere() throws Exception {
        boot(THREE);
        // After next the player is on Bravo, so 6.5 seconds end Bravo and advance to Charlie.
        steps("btnPlay", "listMusic:0", "btnNext", "wait:6.5");
        assertEquals("Charlie - Cat", song());
        assertTrue(MainActivity.mediaPlayer.isPlaying());
    }

    @Test
    public void progressFollowsThePlayerAndDraggingSeeks() throws Exception {
        boot(THREE);
        steps("btnPlay", "listMusic:1", "wait:2.5");
        // Two and a half seconds into Bravo, the time label reads one or two seconds, allowing for
        // timing.
        assertTrue(text(R.id.tvTimeRun).matches("00:0[12]"));
        // Dragging the seek bar to 4000 seeks the player to 4 seconds; the position and the bar
        // are each checked within 300 ms.
        steps("seekBar=4000");
        assertEquals(4000, MainActivity.mediaPlayer.getCurrentPosition(), 300);
        assertEquals("00:04", text(R.id.tvTimeRun));
        assertEquals(4000, ((SeekBar) screen().findViewById(R.id.seekBar)).getProgress(), 300);
    }

    @Test
    public void notificationButtonsDriveThePlayerAndTheScreen() throws Exception {
        boot(THREE);
        steps("btnPlay", "listMusic:0");
        assertEquals("Alpha", notificationTitle());
        // Each notification button reaches the player, and the main screen shows the change.
        steps("noti:btnNotiNext");
        assertEquals("Bravo - Bob", song());
        steps("noti:btnNotiPrev");
        assertEquals("Alpha - Ann", song());
        steps("noti:btnNotiPlay");
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        assertTrue(shows(R.id.btnPlay, R.drawable.custom_start));
        steps("noti:btnNotiPlay");
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertTrue(shows(R.id.btnPlay, R.drawable.custom_stop));
        // a pause or a play in the app leaves the notification button one tap from toggling
        steps("noti:btnNotiPlay", "btnPlay", "noti:btnNotiPlay");
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        steps("btnPlay", "btnPlay", "noti:btnNotiPlay");
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        // Close stops playback, removes the notification and sets the button back to play.
        steps("noti:btnNotiClose");
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        assertNull(device.notification());
        assertTrue(shows(R.id.btnPlay, R.drawable.custom_start));
    }

    @Test
    public void notificationPlayRestartsTheSongAfterAStop() throws Exception {
        boot(THREE);
        // Charlie ends with no repeat set, so playback has stopped before the notification's play
        // is tapped.
        steps("btnPlay", "listMusic:2", "wait:5");
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        steps("noti:btnNotiPlay");
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertTrue(MainActivity.mediaPlayer.getCurrentPosition() < 1000);
        assertTrue(shows(R.id.btnPlay, R.drawable.custom_stop));
        assertEquals("Charlie - Cat", song());
    }

    @Test
    public void tappingTheNotificationReopensAtThePlayingSong() throws Exception {
        boot(THREE);
        steps("btnPlay", "listMusic:1", "btnRepeat");
        MainActivity before = (MainActivity) screen();
        // Tapping the notification opens a new MainActivity that shows the playing song, the pause
        // button and the repeat state.
        steps("noti");
        assertTrue(screen() != before);
        assertEquals("Bravo - Bob", song());
        assertTrue(shows(R.id.btnPlay, R.drawable.custom_stop));
        assertTrue(shows(R.id.btnRepeat, R.drawable.repeat_all));
        // the song moved on while the list was open: the tap opens at the one now playing
        steps("btnRepeat", "btnRepeat", "btnListMusic", "wait:6", "noti");
        assertEquals("Charlie - Cat", song());
    }

    @Test
    public void exitAsksAndYesClosesAndPauses() throws Exception {
        boot(THREE);
        // Back opens the exit question, and NO keeps the screen and the music.
        steps("btnPlay", "listMusic:0", "back", "NO");
        assertTrue(screen() instanceof MainActivity);
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        // YES finishes the screen, leaving none, and pauses the player.
        steps("back", "YES");
        assertNull(screen());
        assertFalse(MainActivity.mediaPlayer.isPlaying());
    }

    @Test
    public void launchingWhilePlayingRestoresTheSavedState() throws Exception {
        boot(THREE);
        // Sets repeat-all, turns the switch off, picks Rock and leaves for the list with the song
        // still playing.
        steps("btnPlay", "listMusic:1", "btnRepeat", "btnOn", "spinner_equalizer:10", "btnListMusic");
        // A second instance launched while music plays restores the song, the preset, the labels,
        // the switch and the repeat image.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Bravo - Bob", ((TextView) again.findViewById(R.id.tvSongName)).getText().toString());
        assertEquals(10, ((Spinner) again.findViewById(R.id.spinner_equalizer)).getSelectedItemPosition());
        assertEquals("5", ((TextView) again.findViewById(R.id.tv1)).getText().toString());
        assertEquals("-1", ((TextView) again.findViewById(R.id.tv3)).getText().toString());
        assertTrue(isDrawable(((ImageView) again.findViewById(R.id.btnOn)).getDrawable(), R.drawable.ic_toggle_switch_1));
        assertTrue(isDrawable(((ImageView) again.findViewById(R.id.btnRepeat)).getDrawable(), R.drawable.repeat_all));
    }

    @Test
    public void pickedSongIsLookedUpByIdAndAnUnknownIdKeepsTheCurrentSong() throws Exception {
        boot(THREE);
        MainActivity main = (MainActivity) screen();
        long bravo = MainActivity.musicArrayList.get(1).getId();
        // Request 100 with result 105 and Bravo's id plays Bravo; the song is found by its id, not
        // by list position.
        main.onActivityResult(100, 105, new Intent().putExtra("id", bravo));
        device.settle();
        assertEquals("Bravo - Bob", text(R.id.tvSongName));
        // An id that matches no song leaves Bravo playing.
        main.onActivityResult(100, 106, new Intent().putExtra("id", 999L));
        device.settle();
        assertEquals("Bravo - Bob", text(R.id.tvSongName));
        assertTrue(MainActivity.mediaPlayer.isPlaying());
    }
}
