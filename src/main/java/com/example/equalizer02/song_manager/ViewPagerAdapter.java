/*
 * Builds the four pages of the music pager on demand: the position picks the fragment class, and
 * every page gets the same background id under the key "index". The count comes from the
 * constructor, so only positions below numOfTabs are requested. FragmentStatePagerAdapter calls
 * getItem whenever it needs a page, so a fresh fragment with fresh arguments is made each time.
 */
package com.example.equalizer02.song_manager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Pages of MusicViewPagerActivity in tab order: songs, albums, artists, genres. Each fragment gets
 * the background drawable id as its "index" argument.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    private int numOfTabs;
    private int background;

    public ViewPagerAdapter(FragmentManager fm, int numOfTabs, int background) {
        super(fm);
        this.numOfTabs = numOfTabs;
        this.background = background;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 1:
                fragment = new AlbumListFragment();
                break;
            case 2:
                fragment = new ArtistListFragment();
                break;
            case 3:
                fragment = new GenresListFragment();
                break;
            // Position 0, and any position outside 1 to 3, falls back to the song list.
            default:
                fragment = new SongListFragment();
                break;
        }
        // Each fragment gets its own Bundle, but all pages carry the same background value.
        Bundle bundle = new Bundle();
        bundle.putInt("index", background);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return numOfTabs;
    }
}
