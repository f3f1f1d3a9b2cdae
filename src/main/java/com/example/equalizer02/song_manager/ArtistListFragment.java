/*
 * Lists the device's artists and lets the user pick a song through an artist detail screen.
 * onCreateView reads a background drawable id from the arguments and starts GetArtist, which loads
 * artists through DataHelper in the background and, back on the UI thread, sets the adapter and a
 * click listener. Clicking a row starts DetailArtistActivity for a result with the artist id, the
 * position and the background. When that screen answers with RESULT_CODE_ARTIST and an intent,
 * onActivityResult copies the song id into a new intent, sets it as the host activity's result and
 * finishes the host.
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

public class ArtistListFragment extends Fragment {
    int  background;
    ListView listArtist;
    ArtistListAdapter artistListAdapter;
    /**
     * Swapped for the loaded list in doInBackground; the click listener reads from it, so it must
     * be the same list the adapter was given.
     */
    ArrayList<MyArtist> artistArrayList = new ArrayList<>();
    DataHelper dataHelper;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pass the song picked in the artist detail screen back to the hosting activity
        if(requestCode == Constant.REQUEST_CODE_ARTIST
                && data!= null && resultCode == Constant.RESULT_CODE_ARTIST){
            // Defaults to 0 when the extra is absent.
            long id = data.getLongExtra("id",0);
            Intent intentArtist = new Intent();
            intentArtist.putExtra("id",id);
            getActivity().setResult(Constant.RESULT_CODE_ARTIST, intentArtist);
            getActivity().finish();
        }
    }

    public ArtistListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View myFragmentView = inflater.inflate(R.layout.list_artist, container, false);
        listArtist = (ListView) myFragmentView.findViewById(R.id.listArtist);
        // Needs arguments set on the fragment; without an "index" entry, bg_0 is used.
        background =  getArguments().getInt("index",R.drawable.bg_0);
        new GetArtist().execute();
        return myFragmentView;
    }

    private class GetArtist extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... strings) {
            dataHelper = new DataHelper();
            artistArrayList = dataHelper.getArtistLists(getActivity());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            artistListAdapter = new ArtistListAdapter(getActivity(), artistArrayList);
            // The adapter and listener are attached only after loading finishes, so the list has
            // no rows to click before then.
            listArtist.setAdapter(artistListAdapter);
            listArtist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(getActivity(), DetailArtistActivity.class);
                    Bundle bundle = new Bundle();
                    // getId is the MediaStore artist _ID read by getArtistLists.
                    bundle.putLong("artist_id", artistArrayList.get(i).getId());
                    bundle.putInt("position",i);
                    bundle.putInt("indexBg",background);
                    intent.putExtras(bundle);
                    startActivityForResult(intent,Constant.REQUEST_CODE_ARTIST);
                }
            });
        }
    }
}
