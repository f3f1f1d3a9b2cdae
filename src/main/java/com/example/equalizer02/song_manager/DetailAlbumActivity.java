/*
 * Shows one album's songs with its cover art over a chosen background and returns the picked song
 * to the caller. onCreate binds the views and starts GetSongOfAlbum, which reads the launching
 * intent's extras and loads both the album's songs and the full album list off the UI thread.
 * onPostExecute then sets the background, finds the cover through the passed position in the album
 * list, shows a toast when the album has no songs, and fills the list. Tapping a song puts its id
 * into the launching intent, sets that intent as the result with RESULT_CODE_ALBUM and closes the
 * screen.
 */
package com.example.equalizer02.song_manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.equalizer02.R;
import com.example.equalizer02.utils.Constant;

import java.util.ArrayList;

public class DetailAlbumActivity extends Activity{
    private ListView listMusic;
    private ImageView bgAlbum;
    private int background;
    /**
     * Row position of the album in the caller's list, used to index albumArrayList.
     */
    private int index;
    private RelativeLayout relativeLayout;
    private DataHelper dataHelper;
    private ArrayList<MySong> musicArrayList;
    private ArrayList<MyAlbum> albumArrayList;
    private SongListAdapter listMusicAdapter;
    private View toastView;
    private Toast toast;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_album);
        listMusic = (ListView) findViewById(R.id.lvDetailAlbum);
        relativeLayout = (RelativeLayout) findViewById(R.id.bgDetailAlbum);
        bgAlbum = (ImageView) findViewById(R.id.bgAlbum);
        new GetSongOfAlbum().execute();
    }
    private class GetSongOfAlbum extends AsyncTask<Void,Void,Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... strings) {
            dataHelper = new DataHelper();
            musicArrayList = new ArrayList<>();
            albumArrayList = new ArrayList<>();
            // Extras are read here rather than in onCreate; the fields set here are read in
            // onPostExecute, which runs after this method finishes.
            Bundle bundle = getIntent().getExtras();
            background = bundle.getInt("indexBg",R.drawable.bg_0);
            index = bundle.getInt("position",0);
            // An absent album id falls back to 0.
            musicArrayList = dataHelper.getSongList(getApplicationContext(),bundle.getLong("album_id" ,0));
            // Loaded only to find the cover art; the caller's position points at the right album
            // only while this list has the same order and content as the caller's list.
            albumArrayList = dataHelper.getAlbumsLists(getApplicationContext());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            relativeLayout.setBackgroundResource(background);
            String artPath = albumArrayList.get(index).getAlbumImg();
            Bitmap albumArt = null;
            if (artPath != null) {
                albumArt =BitmapFactory.decodeFile(artPath);
            }

            // Falls back to the bundled image when there is no path or the file does not decode.
            if (albumArt == null) {
                albumArt =BitmapFactory.decodeResource(getResources(), R.drawable.img_album);
            }
            bgAlbum.setImageBitmap(albumArt);
            // An empty song list still gets an adapter, so after the toast the list simply shows
            // no rows.
            if(musicArrayList.size()==0){
                showToast(getString(R.string.number_song));
            }
            listMusicAdapter = new SongListAdapter(getApplicationContext(), musicArrayList);
            listMusic.setAdapter(listMusicAdapter);
            listMusic.setOnItemClickListener(new ListView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                    // The launching intent is reused as the result, so it carries its original
                    // extras plus the song id under "id", which the calling fragment reads.
                    Intent intent = getIntent();
                    intent.putExtra("id",musicArrayList.get(position).getId());
                    setResult(Constant.RESULT_CODE_ALBUM,intent);
                    finish();
                }
            });
        }
    }
    private void showToast(String text){
        toast = Toast.makeText(getApplicationContext(),
                text, Toast.LENGTH_SHORT);
        toastView = toast.getView();
        // Replaces the toast's default background with the custom_toast drawable before showing
        // it.
        toastView.setBackgroundResource(R.drawable.custom_toast);
        toast.show();
    }
}
