package com.example.equalizer02.song_manager;

/**
 * One song of the media store. duration is the "mm:ss" text shown on screen, time the length in
 * milliseconds that the progress bar uses as its maximum.
 */
public class MySong {
    private long id;
    private String name;
    private String title;
    private String artist;
    private long artistId;
    private String duration;
    private String pathSong;
    private String album;
    private long albumId;
    private long time;

    public MySong(long id, String name, String title, String artist, long artistId, String duration,
                  String pathSong, String album, long albumId, long time) {
        this.id = id;
        this.name = name;
        this.title = title;
        this.artist = artist;
        this.artistId = artistId;
        this.duration = duration;
        this.pathSong = pathSong;
        this.album = album;
        this.albumId = albumId;
        this.time = time;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getDuration() {
        return duration;
    }

    public long getTime() {
        return time;
    }

    public String getPathSong() {
        return pathSong;
    }
}
