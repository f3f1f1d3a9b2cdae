/*
 * Lists every song using a background task. Tapping a song sets the host activity's result with
 * the row position and closes the host. onCreateView reads the background argument and starts
 * GetSong. doInBackground replaces musicArrayList, and onPostExecute builds the adapter and the
 * click handler from it.
 */
package com.example.equalizer02.song_manager;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.equalizer02.R;
import com.example.equalizer02.utils.Constant;

import java.util.ArrayList;

public class SongListFragment extends Fragment {
    ArrayList<MySong> musicArrayList = new ArrayList<>();
    ListView listMusic;
    SongListAdapter listMusicAdapter;
    DataHelper dataHelper;
    int background;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View myFragmentView = inflater.inflate(R.layout.list_song, container, false);

        listMusic = (ListView) myFragmentView.findViewById(R.id.listMusic);
        background = this.getArguments().getInt("index", R.drawable.bg_0); // lay backgroud tu MusicViewPagerActivity

        GetSong getSong = new GetSong();
        getSong.execute();

        return myFragmentView;
    }

    private class GetSong extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            dataHelper = new DataHelper();

            // Replaces the initial empty list; the click handler indexes this list by row
            // position.
            musicArrayList = dataHelper.getSongList(getActivity());

            return null;
        }

        @Override
        protected void onPostExecute(Void var) {
            super.onPostExecute(var);

            listMusicAdapter = new SongListAdapter(getActivity(), musicArrayList);
            listMusic.setAdapter(listMusicAdapter);
            listMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Reuses the intent that started the host activity rather than a new one, so
                    // its original extras go back with the result alongside "position".
                    Intent intent = getActivity().getIntent();
                    // Unlike the artist and genre screens, this returns the row position as an int
                    // rather than a song id; for example, tapping the third row sends 2.
                    intent.putExtra("position", position);
                    getActivity().setResult(Constant.RESULT_CODE_SONG_LIST, intent);
                    getActivity().finish();
                }
            });
        }
    }


}
