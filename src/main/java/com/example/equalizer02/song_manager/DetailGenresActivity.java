/*
 * Shows the songs of one genre with a picture for that genre, and returns the id of the song the
 * user taps. onCreate binds the list, layout and image views, then runs GetSongOfGenRes. Its
 * doInBackground builds a name-to-drawable map, reads the intent extras, and loads both the full
 * genre list and this genre's songs into fields. onPostExecute then applies the background, the
 * picture and the adapter on the main thread. The "position" extra carries the genre id and
 * "index" carries the genre's place in the genre list, as GenresListFragment sends them. Tapping a
 * row finishes with Constant.RESULT_CODE_GENRES and an "id" extra.
 */
package com.example.equalizer02.song_manager;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.equalizer02.R;
import com.example.equalizer02.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;

public class DetailGenresActivity extends Activity {
    private ArrayList<MySong> musicArrayList = new ArrayList<>();
    private ArrayList<MyGenres> myGenresArrayList = new ArrayList<>();
    private SongListAdapter listMusicAdapter;
    private ListView listMusic;
    private DataHelper dataHelper;
    private Toast toast;
    private View toastView;
    private int background;
    private RelativeLayout relativeLayout;
    private ImageView bgGenres;
    private long genreId;
    private int index; // index cua genres
    /**
     * Stays null until doInBackground fills it; onPostExecute looks up the genre picture here by
     * name.
     */
    private HashMap<String, Integer> hashMap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_genres);

        listMusic = (ListView) findViewById(R.id.lvDetailGenres);

        relativeLayout = (RelativeLayout) findViewById(R.id.bgDetailGenres);

        bgGenres = (ImageView) findViewById(R.id.bgGenres);

        GetSongOfGenRes getSongOfGenres = new GetSongOfGenRes();

        getSongOfGenres.execute();
    }

    private void showToast(String msg) {

        toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toastView = toast.getView();

        toastView.setBackgroundResource(R.drawable.custom_toast);

        toast.show();
    }

    private class GetSongOfGenRes extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            dataHelper = new DataHelper();

            //Ảnh nền theo tên Genres
            hashMap = new HashMap<>();
            // Keys must equal MyGenres.getName() exactly, including case and spacing, so a genre
            // named "Hip hop" misses "Hip Hop" and falls back to R.drawable.musicsl.
            hashMap.put("Blues", R.drawable.bluesl);
            hashMap.put("Classical", R.drawable.classicall);
            hashMap.put("Country", R.drawable.countryl);
            hashMap.put("Electronic", R.drawable.electronicl);
            hashMap.put("Folk", R.drawable.folkl);
            hashMap.put("Hip Hop", R.drawable.hiphopl);
            hashMap.put("Jazz", R.drawable.jazzl);
            hashMap.put("Pop", R.drawable.popl);
            hashMap.put("Rock", R.drawable.rockl);
            hashMap.put("Gospel", R.drawable.gospell);
            hashMap.put("Metal", R.drawable.metall);
            hashMap.put("Rap", R.drawable.rapl);
            Intent intent = getIntent();

            //Lưu index của background
            background = intent.getIntExtra("indexBg", R.drawable.bg_0);
            // The "position" extra holds the genre id (GenresListFragment puts getId() there) and
            // defaults to 0.
            genreId = intent.getLongExtra("position", 0);

            // This is the grid position tapped in GenresListFragment; both screens load genres
            // with getGenresLists, so the position selects the same genre in myGenresArrayList.
            index = intent.getIntExtra("index", 0);

            // The full genre list is loaded only to find the name at index, which chooses the
            // picture.
            myGenresArrayList = dataHelper.getGenresLists(getApplicationContext());


            //Lưu Song vào ArrayList<Song>
            musicArrayList = dataHelper.getSongListWithGenres(getApplicationContext(), genreId);



            return null;
        }

        @Override
        protected void onPostExecute(Void var) {
            super.onPostExecute(var);

            //set background
            relativeLayout.setBackgroundResource(background);
            Log.d("PLAY", "POS: " + genreId);

            // An empty genre still gets the toast, the picture and an empty adapter.
            if (musicArrayList.size() == 0) {
                showToast(getString(R.string.number_song));
            }



            // With an empty genre list, no picture is set and bgGenres keeps whatever the layout
            // gives it.
            if (myGenresArrayList.size() > 0) {
                // Known names map to their drawable; for example "Jazz" gives R.drawable.jazzl,
                // and any name not in the map gives R.drawable.musicsl.
                if (hashMap.get(myGenresArrayList.get(index).getName()) != null)
                    bgGenres.setImageResource(hashMap.get(myGenresArrayList.get(index).getName()));
                else
                    bgGenres.setImageResource(R.drawable.musicsl);


            }

            listMusicAdapter = new SongListAdapter(DetailGenresActivity.this.getApplicationContext(), musicArrayList);
            listMusic.setAdapter(listMusicAdapter);
            listMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent intent = new Intent();
                    // Sends the song id, not the row position; GenresListFragment forwards it to
                    // its own host.
                    intent.putExtra("id",  musicArrayList.get(position).getId());
                    setResult(Constant.RESULT_CODE_GENRES, intent);
                    finish();
                }
            });
        }
    }

}
