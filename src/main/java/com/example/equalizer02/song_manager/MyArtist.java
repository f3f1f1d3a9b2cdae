package com.example.equalizer02.song_manager;

/**
 * One artist of the media store with its numbers of albums and tracks.
 */
public class MyArtist {
    private long id;
    private String artist;
    private int numberOfAlbums;
    private int numberOfTracks;

    public MyArtist(long id, String artist, int numberOfAlbums, int numberOfTracks) {
        this.id = id;
        this.artist = artist;
        this.numberOfAlbums = numberOfAlbums;
        this.numberOfTracks = numberOfTracks;
    }

    public long getId() {
        return id;
    }

    public String getArtist() {
        return artist;
    }
}
