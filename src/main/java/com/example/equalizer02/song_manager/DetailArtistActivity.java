/*
 * Shows the songs of one artist and returns the id of the song the user taps. onCreate binds the
 * list and the background layout, then starts GetSongOfArtist. Its doInBackground reads the
 * launching intent's extras and fills the shared fields musicArrayList and background.
 * onPostExecute then runs on the main thread, applies the background and builds the adapter from
 * those fields. Tapping a row sets result Constant.RESULT_CODE_ARTIST with an "id" extra and
 * closes the activity.
 */
package com.example.equalizer02.song_manager;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.equalizer02.R;
import com.example.equalizer02.utils.Constant;

import java.util.ArrayList;

public class DetailArtistActivity extends Activity {
    /**
     * Starts empty and is replaced in doInBackground; onPostExecute and the click listener read
     * the replaced list, so list view positions are indices into it.
     */
    private ArrayList<MySong> musicArrayList = new ArrayList<>();
    private SongListAdapter listMusicAdapter;
    private ListView listMusic;
    private DataHelper dataHelper;
    private Toast toast;
    private View toastView;
    private int background;
    private RelativeLayout relativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_artist);

        listMusic = (ListView) findViewById(R.id.lvDetailArtist);

        relativeLayout = (RelativeLayout) findViewById(R.id.bgDetailArtist);


        // The views must be looked up before the task starts, since onPostExecute writes to
        // listMusic and relativeLayout.
        GetSongOfArtist getSongOfArtist = new GetSongOfArtist();
        getSongOfArtist.execute();


    }

    private void showToast(String msg) {

        // Each call builds a new Toast and stores it in the toast field, replacing the previous
        // reference.
        toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toastView = toast.getView();

        toastView.setBackgroundResource(R.drawable.custom_toast);

        toast.show();
    }

    private class GetSongOfArtist extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            dataHelper = new DataHelper();
            Bundle bundle = getIntent().getExtras();
            // Falls back to R.drawable.bg_0 when the caller sent no "indexBg" extra.
            background = bundle.getInt("indexBg", R.drawable.bg_0);

            // A missing "artist_id" becomes 0 and is passed to getSongListWithArtist as is.
            musicArrayList = dataHelper.getSongListWithArtist(getApplicationContext(), bundle.getLong("artist_id", 0));



            return null;
        }

        @Override
        protected void onPostExecute(Void var) {
            super.onPostExecute(var);

            // An empty result shows the toast but still goes on to set the background and an empty
            // adapter, so the screen stays open with no rows.
            if (musicArrayList.size() == 0) {
                showToast(getString(R.string.number_song));
            }

            relativeLayout.setBackgroundResource(background);

            listMusicAdapter = new SongListAdapter(DetailArtistActivity.this.getApplicationContext(), musicArrayList);
            listMusic.setAdapter(listMusicAdapter);
            listMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent intent = new Intent();
                    // Sends the tapped song's id, not its row position, under "id"; the caller
                    // reads it together with RESULT_CODE_ARTIST.
                    intent.putExtra("id", musicArrayList.get(position).getId());
                    setResult(Constant.RESULT_CODE_ARTIST, intent);
                    finish();
                }
            });
        }
    }

}
