/*
 * Reads the device's audio library from MediaStore and turns the rows into lists of MySong,
 * MyAlbum, MyArtist and MyGenres. Each method follows the same pattern: with a non-null Context it
 * queries one MediaStore table with a fixed projection, walks the cursor from its first row,
 * builds one object per row from the columns by position, and closes the cursor. With a null
 * Context, or a null or empty cursor, it returns an empty list. The song methods differ only in
 * which songs they return: every song, the members of one genre, or the songs whose album id or
 * artist id matches a given value, filtered in Java after reading every song.
 */
package com.example.equalizer02.song_manager;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.example.equalizer02.utils.Utilities;

import java.util.ArrayList;

public class DataHelper {
    /**
     * Used only to turn song durations into display text.
     */
    private Utilities utilities;

    public DataHelper(){
        utilities = new Utilities();
    }

    /**
     * Returns every song on external storage in MediaStore's default song order.
     */
    public ArrayList<MySong> getSongList(Context context){
        ArrayList<MySong> arrayList = new ArrayList<>();
        if ( context!= null) {
            Uri media = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // Column order matters: the loop below reads values by index 0 to 8 in exactly this
            // order, so inserting or moving a column shifts every read.
            String[] proj = {
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.ARTIST_ID,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.DATA
            };

            Cursor mCursor = context.getContentResolver().query(
                    media,proj,null,null
                    ,MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
            if (mCursor != null) {
                // The row count is only logged; the loop below does its own null check.
                Log.d("TOTAL_SONG = ", "" + mCursor.getCount());
            }

            long id, duration, artistId, albumId;
            String name, title, artist, album, path;
            MySong song;

            // moveToFirst returns false on an empty result, so the do-while body never runs
            // without a row.
            if (mCursor != null && mCursor.moveToFirst()) {
                do {
                    id = mCursor.getLong(0);
                    name = mCursor.getString(1);
                    title = mCursor.getString(2);
                    duration = mCursor.getLong(3);
                    artistId = mCursor.getLong(4);
                    artist = mCursor.getString(5);
                    albumId = mCursor.getLong(6);
                    album = mCursor.getString(7);
                    path = mCursor.getString(8);
                    // The duration is passed twice, once converted by milliSecondsToTimer and once
                    // as raw milliseconds; the constructor's argument order differs from the
                    // projection order, so match arguments by name, not by index.
                    song = new MySong(id, name, title, artist, artistId, utilities.milliSecondsToTimer(duration), path, album, albumId, duration);
                    arrayList.add(song);
                } while (mCursor.moveToNext());
            }
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return arrayList;
    }

    /**
     * Returns all albums sorted by album key; DetailAlbumActivity indexes into a second call of
     * this method with a position taken from a first call, so the sort must stay the same.
     */
    public ArrayList<MyAlbum> getAlbumsLists(Context context){
        ArrayList<MyAlbum> arrayList = new ArrayList<>();
        if ( context!= null) {
            Uri media = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
            String[] proj = {
                    MediaStore.Audio.Albums._ID,
                    MediaStore.Audio.Albums.ALBUM,
                    MediaStore.Audio.Albums.ARTIST,
                    MediaStore.Audio.Albums.ALBUM_ART,
                    MediaStore.Audio.Albums.NUMBER_OF_SONGS
            };

            Cursor cursor = context.getContentResolver().query(
                    media,proj,null,null
                    , MediaStore.Audio.Albums.ALBUM_KEY);

            long id;
            String album, artist, albumArt;
            int nr;
            MyAlbum item;

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    id = cursor.getLong(0);
                    album = cursor.getString(1);
                    artist = cursor.getString(2);
                    albumArt = cursor.getString(3);
                    // The song count is looked up by column name, read as text and parsed, unlike
                    // the other columns, which are read by index.
                    nr = Integer.parseInt(
                            cursor.getString(cursor.getColumnIndexOrThrow(
                                    MediaStore.Audio.Albums.NUMBER_OF_SONGS)));
                    item = new MyAlbum(id, album, artist, albumArt,nr);
                    arrayList.add(item);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return arrayList;
    }

    /**
     * Returns all artists sorted by artist key, with album and track counts read as ints.
     */
    public ArrayList<MyArtist> getArtistLists(Context context){
        ArrayList<MyArtist> arrayList = new ArrayList<>();
        if ( context!= null) {
            Uri media = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
            String[] proj = {
                    MediaStore.Audio.Artists._ID,
                    MediaStore.Audio.Artists.ARTIST,
                    MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,
                    MediaStore.Audio.Artists.NUMBER_OF_TRACKS
            };

            Cursor cursor = context.getContentResolver().query(
                    media,proj,null,null
                    , MediaStore.Audio.Artists.ARTIST_KEY);

            long id;
            String artist;
            int num_al, num_track;
            MyArtist item;

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    id = cursor.getLong(0);
                    artist = cursor.getString(1);
                    num_al = cursor.getInt(2);
                    num_track = cursor.getInt(3);
                    item = new MyArtist(id, artist,num_al, num_track);
                    arrayList.add(item);
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }
        }
        return arrayList;
    }

    /**
     * Returns all genres sorted by name, as id and name pairs.
     */
    public ArrayList<MyGenres> getGenresLists(Context context){
    ArrayList<MyGenres> arrayList = new ArrayList<>();
    if ( context!= null) {
        Uri media = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
        String[] proj = {
                MediaStore.Audio.Genres._ID,
                MediaStore.Audio.Genres.NAME,
        };

        Cursor cursor = context.getContentResolver().query(
                media,proj,null,null
                , MediaStore.Audio.Genres.NAME);

        long id;
        String name;
        MyGenres item;

        if (cursor != null && cursor.moveToFirst()) {
            do {
                id =cursor.getLong(0);
                name = cursor.getString(1);
                item = new MyGenres(id, name);
                arrayList.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
    }
    return arrayList;
}

    /**
     * Returns the songs belonging to the genre with the given id, read from that genre's members
     * table and sorted by title key.
     */
    public ArrayList<MySong> getSongListWithGenres(Context context, long id){
        ArrayList<MySong> arrayList = new ArrayList<>();
        if ( context!= null) {
            String[] proj = {
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.ARTIST_ID,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.DATA
            };
            String sortOrder = MediaStore.Audio.Media.TITLE_KEY;
            // "external" selects the external storage volume; the same nine-column projection is
            // used, so the indexes below match getSongList.
            Uri tracksUri = MediaStore.Audio.Genres.Members.getContentUri("external", id);
            Cursor cursor = context.getContentResolver().query(
                    tracksUri,proj,null,null
                    ,sortOrder
            );
            long songId,duration, artist_id,album_id;
            String name, title, artist, album, path;
            MySong item;

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    songId = cursor.getLong(0);
                    title = cursor.getString(2);
                    name = cursor.getString(1);
                    duration = cursor.getLong(3);
                    artist = cursor.getString(5);
                    artist_id = cursor.getLong(4);
                    path = cursor.getString(8);
                    album_id = cursor.getLong(6);
                    album = cursor.getString(7);
                    item = new MySong(songId, name,title,  artist, artist_id,
                            utilities.milliSecondsToTimer(duration), path, album, album_id,duration);
                    arrayList.add(item);
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }
        }
        return arrayList;
    }

    /**
     * Returns the songs whose album id equals albumId; the query reads every song and the loop
     * keeps only matching rows, so the result keeps the default sort order. An id that matches
     * nothing gives an empty list.
     */
    public ArrayList<MySong> getSongList(Context context, long albumId){
        ArrayList<MySong> arrayList = new ArrayList<>();
        if ( context!= null) {
            Uri media = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] proj = {
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.ARTIST_ID,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.DATA
            };

            Cursor mCursor = context.getContentResolver().query(
                    media,proj,null,null
                    ,MediaStore.Audio.Media.DEFAULT_SORT_ORDER);

            long id, duration, artistId, mAlbumId;
            String name, title, artist, album, path;
            MySong song;

            if (mCursor != null && mCursor.moveToFirst()) {
                do {
                    id = mCursor.getLong(0);
                    title = mCursor.getString(2);
                    name = mCursor.getString(1);
                    duration = mCursor.getLong(3);
                    artist = mCursor.getString(5);
                    artistId = mCursor.getLong(4);
                    path = mCursor.getString(8);
                    mAlbumId = mCursor.getLong(6);
                    album = mCursor.getString(7);
                    // Example: with albumId 7, a row whose ALBUM_ID is 7 is added, while rows with
                    // any other album id are read and dropped.
                    if(mAlbumId == albumId){
                        song = new MySong(id, name,title, artist, artistId, utilities.milliSecondsToTimer(duration), path, album, mAlbumId,duration);
                        arrayList.add(song);
                    }
                } while (mCursor.moveToNext());
            }
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return arrayList;
    }

    /**
     * Works like the album variant but matches on artist id, again filtering every song in the
     * loop.
     */
    public ArrayList<MySong> getSongListWithArtist(Context context, long artistId){
        ArrayList<MySong> arrayList = new ArrayList<>();
        if ( context!= null) {
            Uri media = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] proj = {
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.ARTIST_ID,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.DATA
            };

            Cursor mCursor = context.getContentResolver().query(
                    media,proj,null,null
                    ,MediaStore.Audio.Media.DEFAULT_SORT_ORDER);

            long id, duration, album_Id, mArtistId;
            String name, title, artist, album, path;
            MySong song;

            if (mCursor != null && mCursor.moveToFirst()) {
                do {
                    id = mCursor.getLong(0);
                    title = mCursor.getString(2);
                    name = mCursor.getString(1);
                    duration = mCursor.getLong(3);
                    artist = mCursor.getString(5);
                    mArtistId = mCursor.getLong(4);
                    path = mCursor.getString(8);
                    album_Id = mCursor.getLong(6);
                    album = mCursor.getString(7);
                    // Only rows with an equal ARTIST_ID become songs; the rest are skipped.
                    if(mArtistId == artistId){
                        song = new MySong(id, name,title, artist, mArtistId, utilities.milliSecondsToTimer(duration), path, album, album_Id,duration);
                        arrayList.add(song);
                    }
                } while (mCursor.moveToNext());
            }
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return arrayList;
    }

}
