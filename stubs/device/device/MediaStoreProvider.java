/*
 * Stand-in for the device's media store (Robolectric's FakeMediaProvider has only a files
 * table): an in-memory SQLite provider for authority "media" that answers the audio URIs and
 * columns DataHelper asks for. Songs come in through insert(); load() fills it from a library
 * file and makes each song playable by Robolectric's MediaPlayer.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class MediaStoreProvider extends ContentProvider {
    private static final int MEDIA = 1, ALBUMS = 2, ARTISTS = 3, GENRES = 4, MEMBERS = 5;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final String[] TABLES = {null, "audio", "albums", "artists", "genres", "audio"};

    static {
        MATCHER.addURI("media", "external/audio/media", MEDIA);
        MATCHER.addURI("media", "external/audio/albums", ALBUMS);
        MATCHER.addURI("media", "external/audio/artists", ARTISTS);
        MATCHER.addURI("media", "external/audio/genres", GENRES);
        MATCHER.addURI("media", "external/audio/genres/#/members", MEMBERS);
    }

    private SQLiteDatabase db;

    /**
     * Installs a fresh provider and inserts the songs of the library file, one a line:
     * path|title|artist|album|genre|duration in ms. Returns the number of songs.
     */
    public static int load(Context context, File library) throws IOException {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        int count = 0;
        for (String line : Files.readAllLines(library.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            // A line with fewer than six fields, or a duration that is not a whole number, stops
            // the load with an exception.
            String[] f = line.split("\\|");
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.DATA, f[0]);
            values.put(MediaStore.Audio.Media.TITLE, f[1]);
            values.put(MediaStore.Audio.Media.ARTIST, f[2]);
            values.put(MediaStore.Audio.Media.ALBUM, f[3]);
            values.put("genre", f[4]);
            values.put(MediaStore.Audio.Media.DURATION, Long.parseLong(f[5].trim()));
            context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            count++;
        }
        return count;
    }

    @Override
    public boolean onCreate() {
        // With no file name the database lives in memory and is gone when the provider is.
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                d.execSQL("CREATE TABLE album_ids(_id INTEGER PRIMARY KEY, name TEXT UNIQUE)");
                d.execSQL("CREATE TABLE artist_ids(_id INTEGER PRIMARY KEY, name TEXT UNIQUE)");
                d.execSQL("CREATE TABLE genres(_id INTEGER PRIMARY KEY, name TEXT UNIQUE)");
                d.execSQL("CREATE TABLE audio(_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                        + " title TEXT, title_key TEXT, duration INTEGER, artist TEXT, artist_id INTEGER,"
                        + " artist_key TEXT, album TEXT, album_id INTEGER, album_key TEXT, album_art TEXT,"
                        + " genre_id INTEGER)");
                d.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, MIN(artist) AS artist,"
                        + " album_key, MAX(album_art) AS album_art, COUNT(*) AS numsongs FROM audio GROUP BY album_id");
                d.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, artist_key,"
                        + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks"
                        + " FROM audio GROUP BY artist_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    private long idFor(String table, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        try (Cursor c = db.query(table, new String[] {"_id"}, "name = ?", new String[] {name}, null, null, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString(MediaStore.Audio.Media.DATA);
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, new File(path).getName());
        // Keys are plain lower-case text, not the collation keys the platform media store keeps.
        values.put(MediaStore.Audio.Media.TITLE_KEY, values.getAsString(MediaStore.Audio.Media.TITLE).toLowerCase());
        values.put(MediaStore.Audio.Media.ARTIST_KEY, values.getAsString(MediaStore.Audio.Media.ARTIST).toLowerCase());
        values.put(MediaStore.Audio.Media.ALBUM_KEY, values.getAsString(MediaStore.Audio.Media.ALBUM).toLowerCase());
        values.put(MediaStore.Audio.Media.ARTIST_ID, idFor("artist_ids", values.getAsString(MediaStore.Audio.Media.ARTIST)));
        values.put(MediaStore.Audio.Media.ALBUM_ID, idFor("album_ids", values.getAsString(MediaStore.Audio.Media.ALBUM)));
        values.put("genre_id", idFor("genres", values.getAsString("genre")));
        values.remove("genre");
        // Every insert goes into the audio table, whatever URI it was given.
        long id = db.insert("audio", null, values);
        // the file is playable: Robolectric's MediaPlayer learns its length
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(getContext(), Uri.parse(path)),
                new ShadowMediaPlayer.MediaInfo(values.getAsInteger(MediaStore.Audio.Media.DURATION), 0));
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            return null;
        }
        if (match == MEMBERS) {
            selection = "genre_id = ?";
            selectionArgs = new String[] {uri.getPathSegments().get(3)};
        }
        // For genre members any selection the caller passes is dropped and only the genre id
        // filters.
        return db.query(TABLES[match], projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // No URI has a MIME type here.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is ever deleted or updated: both this and update report zero rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
