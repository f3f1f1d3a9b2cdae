/*
 * Holds one album's id, name, artist, cover path and song count, all set once by the constructor
 * with no setters. The song count is stored but no getter reads it.
 */
package com.example.equalizer02.song_manager;

/**
 * One album of the media store; albumImg is the path of its cover, or null.
 */
public class MyAlbum {
    private long id;
    private String albumName;
    private String artistName;
    private String albumImg;
    private int numberOfSongs;

    public MyAlbum(long id, String albumName, String artistName, String albumImg, int numberOfSongs) {
        this.id = id;
        this.albumName = albumName;
        this.artistName = artistName;
        this.albumImg = albumImg;
        this.numberOfSongs = numberOfSongs;
    }

    public long getID() {
        return id;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getAlbumImg() {
        return albumImg;
    }
}
