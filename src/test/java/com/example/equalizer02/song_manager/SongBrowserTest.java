/*
 * Walks the song browser's four tabs (songs, albums, artists and genres) from the main screen's
 * navigation. It checks that each list and each album, artist and genre detail screen shows the
 * right rows. Tapping a row returns to the main screen playing that song. Four songs over two
 * albums, three artists and three genres keep the counts small. Other tests open detail screens
 * with unknown ids, or build the album adapter directly to check the fallback cover, and native
 * graphics mode gives them real bitmap pixels.
 */
package com.example.equalizer02.song_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.equalizer02.DeviceTest;
import com.example.equalizer02.MainActivity;
import com.example.equalizer02.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SongBrowserTest extends DeviceTest {
    /**
     * Charlie and Delta share the artist "Cat" and their third field; the other artists have one
     * song each.
     */
    private static final String[] FOUR = {"Alpha|Ann|One|Pop|5000", "Bravo|Bob|One|Pop|6000",
            "Charlie|Cat|Two|Jazz|4000", "Delta|Cat|Two|Ambient|7000"};

    /**
     * Index of the ViewPager page shown: 0 for songs through 3 for genres.
     */
    private int page() {
        return ((ViewPager) screen().findViewById(R.id.pager)).getCurrentItem();
    }

    /**
     * Row count of the list with that id on the current screen.
     */
    private int rows(int listId) {
        return ((ListView) screen().findViewById(listId)).getCount();
    }

    @Test
    public void songsTabTapPlaysTheSong() throws Exception {
        boot(FOUR);
        steps("nav_song");
        assertTrue(screen() instanceof MusicViewPagerActivity);
        assertEquals(0, page());
        assertTrue(background(R.id.main_layout, R.drawable.bg_0));
        assertEquals(4, rows(R.id.listMusic));
        // Tapping row 2, Charlie, returns to the main screen, which plays it.
        steps("listMusic:2");
        assertTrue(screen() instanceof MainActivity);
        assertEquals("Charlie - Cat", text(R.id.tvSongName));
        assertTrue(MainActivity.mediaPlayer.isPlaying());
    }

    @Test
    public void albumDetailListsItsSongsAndTapPlays() throws Exception {
        boot(FOUR);
        steps("nav_album");
        assertEquals(1, page());
        // The album at row 1 holds two songs, and its second row is Delta.
        steps("listAlbum:1");
        assertTrue(screen() instanceof DetailAlbumActivity);
        assertEquals(2, rows(R.id.lvDetailAlbum));
        assertTrue(background(R.id.bgDetailAlbum, R.drawable.bg_0));
        steps("lvDetailAlbum:1");
        assertTrue(screen() instanceof MainActivity);
        assertEquals("Delta - Cat", text(R.id.tvSongName));
        assertTrue(MainActivity.mediaPlayer.isPlaying());
    }

    @Test
    public void artistDetailListsItsSongsAndTapPlays() throws Exception {
        boot(FOUR);
        steps("nav_artist");
        assertEquals(2, page());
        // The artist at row 0 has one song, Alpha.
        steps("listArtist:0");
        assertTrue(screen() instanceof DetailArtistActivity);
        assertEquals(1, rows(R.id.lvDetailArtist));
        steps("lvDetailArtist:0");
        assertEquals("Alpha - Ann", text(R.id.tvSongName));
        assertTrue(MainActivity.mediaPlayer.isPlaying());
    }

    @Test
    public void genreDetailShowsItsPictureAndSongsAndTapPlays() throws Exception {
        boot(FOUR);
        steps("nav_genres");
        assertEquals(3, page());
        // The genre at index 1 has its own picture, jazzl, and one song, Charlie.
        steps("gridViewGenres:1");
        assertTrue(screen() instanceof DetailGenresActivity);
        assertTrue(shows(R.id.bgGenres, R.drawable.jazzl));
        assertEquals(1, rows(R.id.lvDetailGenres));
        steps("lvDetailGenres:0");
        assertEquals("Charlie - Cat", text(R.id.tvSongName));
    }

    @Test
    public void genreWithoutItsOwnPictureGetsTheFallback() throws Exception {
        boot(FOUR);
        // The genre at index 0 has no picture of its own, so its detail screen shows musicsl.
        steps("nav_genres", "gridViewGenres:0");
        assertTrue(shows(R.id.bgGenres, R.drawable.musicsl));
    }

    @Test
    public void albumOrArtistWithoutSongsShowsToast() throws Exception {
        boot(FOUR);
        // Album id 999 matches no songs, so the detail screen toasts number_song.
        Robolectric.buildActivity(DetailAlbumActivity.class,
                new Intent().putExtra("album_id", 999L).putExtra("position", 0)).setup();
        device.settle();
        assertEquals(string(R.string.number_song), toast());
        // Clears the recorded toast so that the artist check cannot pass on the album's toast.
        ShadowToast.reset();
        Robolectric.buildActivity(DetailArtistActivity.class, new Intent().putExtra("artist_id", 999L)).setup();
        device.settle();
        assertEquals(string(R.string.number_song), toast());
    }

    @Test
    public void albumCoverFallsBackWhenMissingOrUnreadable() throws Exception {
        // Writes a solid red 4x4 PNG to a temp file, to serve as a readable cover.
        File cover = File.createTempFile("cover", ".png");
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xffff0000);
        try (FileOutputStream out = new FileOutputStream(cover)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Three albums: one with no cover path, one whose path names no file, and one with the red
        // PNG.
        AlbumListAdapter adapter = new AlbumListAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(
                new MyAlbum(1, "A", "X", null, 1), new MyAlbum(2, "B", "X", "/no/such.png", 1),
                new MyAlbum(3, "C", "X", cover.getPath(), 1)));
        // Both albums without a readable cover show the same gray fallback, 0xff9e9e9e at the
        // top-left pixel; the real file shows red.
        assertEquals(0xff9e9e9e, cover(adapter, 0));
        assertEquals(0xff9e9e9e, cover(adapter, 1));
        assertEquals(0xffff0000, cover(adapter, 2));
    }

    private static int cover(AlbumListAdapter adapter, int position) {
        // With no convertView the adapter inflates a fresh row on each call.
        View row = adapter.getView(position, null, null);
        ImageView image = (ImageView) row.findViewById(R.id.iv_album);
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
    }
}
