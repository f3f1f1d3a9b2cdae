/*
 * Runs DataHelper's media store queries against the fixture library, which is loaded before each
 * test. The queries cover all songs, albums, artists and genres, and songs filtered by album,
 * artist or genre id. The expected orders show the lists coming back sorted by name, with each
 * song carrying its length both in milliseconds and as "mm:ss". Ids that match nothing, and a null
 * context, give empty lists.
 */
package com.example.equalizer02.song_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import device.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class DataHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final DataHelper dataHelper = new DataHelper();

    @Before
    public void fillMediaStore() throws Exception {
        // Reloaded before every test so that each test starts from the same media store contents.
        MediaStoreProvider.load(context, new File("stubs/device/library.txt"));
    }

    /**
     * Maps songs to their titles so that a whole order can be compared in one assertion.
     */
    private static List<String> titles(List<MySong> songs) {
        List<String> titles = new ArrayList<>();
        for (MySong song : songs) {
            titles.add(song.getTitle());
        }
        return titles;
    }

    @Test
    public void allSongsSortedByTitleWithTheirDurationAndPath() {
        ArrayList<MySong> songs = dataHelper.getSongList(context);
        assertEquals(List.of("Blue Hour", "Last Call", "Late Train", "Morning Light", "Paper Boats"), titles(songs));
        assertEquals("Mira Vale", songs.get(0).getArtist());
        // 176000 ms is 176 s, which is 2 min 56 s, shown zero-padded as "02:56".
        assertEquals("02:56", songs.get(0).getDuration());
        assertEquals(176000, songs.get(0).getTime());
        assertEquals("/sdcard/Music/blue_hour.mp3", songs.get(0).getPathSong());
    }

    @Test
    public void albumsArtistsAndGenresListTheLibrary() {
        ArrayList<MyAlbum> albums = dataHelper.getAlbumsLists(context);
        assertEquals(2, albums.size());
        assertEquals("Coastline", albums.get(0).getAlbumName());
        assertEquals("The Harbours", albums.get(0).getArtistName());
        ArrayList<MyArtist> artists = dataHelper.getArtistLists(context);
        assertEquals("Mira Vale", artists.get(0).getArtist());
        assertEquals("The Harbours", artists.get(1).getArtist());
        ArrayList<MyGenres> genres = dataHelper.getGenresLists(context);
        assertEquals(3, genres.size());
        assertEquals("Jazz", genres.get(0).getName());
    }

    @Test
    public void songsOfOneAlbumArtistOrGenre() {
        // Ids come from the lists themselves rather than fixed numbers, so these checks hold
        // whatever ids the store assigns.
        MyAlbum coastline = dataHelper.getAlbumsLists(context).get(0);
        assertEquals(List.of("Morning Light", "Paper Boats"), titles(dataHelper.getSongList(context, coastline.getID())));
        MyArtist mira = dataHelper.getArtistLists(context).get(0);
        assertEquals(List.of("Blue Hour", "Last Call", "Late Train"),
                titles(dataHelper.getSongListWithArtist(context, mira.getId())));
        MyGenres jazz = dataHelper.getGenresLists(context).get(0);
        assertEquals(List.of("Blue Hour", "Late Train"), titles(dataHelper.getSongListWithGenres(context, jazz.getId())));
    }

    @Test
    public void idThatMatchesNothingOrNoContextGivesEmptyList() {
        // 999 matches no album, artist or genre, and each query returns an empty list rather than
        // null.
        assertTrue(dataHelper.getSongList(context, 999).isEmpty());
        assertTrue(dataHelper.getSongListWithArtist(context, 999).isEmpty());
        assertTrue(dataHelper.getSongListWithGenres(context, 999).isEmpty());
        // A null context gives an empty list instead of throwing.
        assertTrue(dataHelper.getSongList(null).isEmpty());
    }
}
