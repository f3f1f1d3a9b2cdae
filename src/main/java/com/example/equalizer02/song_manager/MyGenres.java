/*
 * Immutable pair of a genre id and its display name; GenresListAdapter shows the name in each grid
 * cell.
 */
package com.example.equalizer02.song_manager;

/**
 * One genre of the media store.
 */
public class MyGenres {
    private long id;
    private String name;

    public MyGenres(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
