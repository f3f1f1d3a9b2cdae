/*
 * Hosts the song library as four tabs over a ViewPager, using a background drawable passed in by
 * the caller. onCreate reads the "background" and "tab" extras and adds the tabs. It then gives
 * the pager adapter the tab count and the background so the pages can use it. Tabs and pages are
 * kept in step in both directions. The back button only finishes the activity, because the
 * fragments inside set the results.
 */
package com.example.equalizer02.song_manager;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.equalizer02.R;

public class MusicViewPagerActivity extends AppCompatActivity {
    private RelativeLayout relativeLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private ImageView btnBack;
    private int indexBackGround = 0;
    private int tabNumber = 0;

    public static final String TAG = MusicViewPagerActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewpager_list_music);

        relativeLayout = (RelativeLayout) findViewById(R.id.main_layout);
        Intent intent = getIntent();
        // The "background" extra is a drawable resource id; it is used for the layout and the tab
        // strip, and passed on to the pages.
        indexBackGround = intent.getIntExtra("background", R.drawable.bg_0);
        relativeLayout.setBackgroundResource(indexBackGround);
        tabNumber = intent.getIntExtra("tab", 0);

        // set up tab
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setBackgroundResource(indexBackGround);
        // Tabs are added in the order songs, albums, artists, genres, so a "tab" extra of 3
        // selects the fourth page, which the page-change listener marks on the genres tab.
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.tab_songs).setText(getResources().getString(R.string.song)));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.tab_albums).setText(getResources().getString(R.string.albums)));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.tab_artists).setText(getResources().getString(R.string.artists)));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.tab_genres).setText(getResources().getString(R.string.genre)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // set up viewpager
        viewPager = (ViewPager) findViewById(R.id.pager);
        // The tabs must be added first, because getTabCount(), here 4, sets the number of pages.
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), indexBackGround);
        viewPager.setAdapter(adapter);
        // Swiping updates the selected tab through this listener; the tab listener below does the
        // reverse.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // ViewPager clamps an out-of-range item to the valid page range.
        viewPager.setCurrentItem(tabNumber);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // set up btnBack
        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setResult leaves the caller with the default canceled result.
                finish();
            }
        });

    }
}
