/*
 * Shows the device's albums in a list and lets the user pick a song through an album detail
 * screen. onCreateView reads a background resource from its arguments and starts GetAlbum, which
 * loads albums through DataHelper off the UI thread and then, on the UI thread, installs the
 * adapter and a click handler. A click opens DetailAlbumActivity for a result, passing the album
 * id, the row position and the background. When that screen returns a song id, onActivityResult
 * forwards it as the hosting activity's result and finishes that activity.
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

public class AlbumListFragment extends Fragment {
    /**
     * Drawable resource id passed on to the detail screen as its background.
     */
    int background;
    ListView listAlbum;
    AlbumListAdapter albumListAdapter;
    /**
     * Replaced by the list loaded in GetAlbum and empty until then; the click handler indexes into
     * this same list the adapter shows.
     */
    ArrayList<MyAlbum> albumArrayList = new ArrayList<>();
    DataHelper dataHelper;
    public AlbumListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View myFragmentView = inflater.inflate(R.layout.list_album, container, false);
        listAlbum = (ListView) myFragmentView.findViewById(R.id.listAlbum);
        // The fragment must be created with an arguments Bundle; a missing "index" key falls back
        // to bg_0.
        background =  getArguments().getInt("index",R.drawable.bg_0);
        new GetAlbum().execute();
        return myFragmentView;
    }

    private class GetAlbum extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... strings) {
            dataHelper = new DataHelper();
            // Runs on a background thread; the field is replaced rather than filled, and the
            // adapter built in onPostExecute receives this new list.
            albumArrayList = dataHelper.getAlbumsLists(getActivity());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            albumListAdapter = new AlbumListAdapter(getActivity(), albumArrayList);

            listAlbum.setAdapter(albumListAdapter);
            listAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(getActivity(), DetailAlbumActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("album_id", albumArrayList.get(i).getID());
                    // The detail screen uses this position to look up the album in its own freshly
                    // loaded album list, so both lists must share the same order.
                    bundle.putInt("position",i);
                    bundle.putInt("indexBg",background);
                    intent.putExtras(bundle);
                    startActivityForResult(intent,Constant.REQUEST_CODE_ALBUM);
                }
            });

        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pass the song picked in the album detail screen back to the hosting activity
        if (requestCode == Constant.REQUEST_CODE_ALBUM
                && data != null && resultCode == Constant.RESULT_CODE_ALBUM) {
            // A missing "id" extra yields 0, which is still forwarded to the host.
            long id = data.getLongExtra("id",0);
            Intent intentAlbum = new Intent();
            intentAlbum.putExtra("id",id);
            getActivity().setResult(Constant.RESULT_CODE_ALBUM, intentAlbum);
            getActivity().finish();
        }
    }
}
