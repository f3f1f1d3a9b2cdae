/*
 * Shows the genres in a grid and passes a song chosen on a genre's detail screen back to whoever
 * started the host activity. onCreateView reads the background from the fragment arguments and
 * starts GetGenRes. That task loads the genres in the background, then wires up the grid on the
 * main thread. Tapping a genre starts DetailGenresActivity for a result. When it returns
 * RESULT_CODE_GENRES, onActivityResult copies the song id into a new intent, sets it as the host
 * activity's result and finishes the host.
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
import android.widget.GridView;

import com.example.equalizer02.R;
import com.example.equalizer02.utils.Constant;

import java.util.ArrayList;

public class GenresListFragment extends Fragment {
    ArrayList<MyGenres> genresArrayList = new ArrayList<>();
    GenresListAdapter genresListAdapter;
    GridView listGenres;
    DataHelper dataHelper;
    int background;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // All three checks must pass, so a back press from the detail screen (no data and the
        // default canceled code) leaves the grid open.
        if (requestCode == Constant.REQUEST_CODE_GENRES && data != null && resultCode == Constant.RESULT_CODE_GENRES) {
            long id;
            // A missing id becomes 0 and is still forwarded.
            id = data.getLongExtra("id", 0);
            Intent intentGenres = new Intent();
            intentGenres.putExtra("id", id);
            // The host activity is finished too, so one pick closes the whole tab screen and
            // reaches its caller.
            getActivity().setResult(Constant.RESULT_CODE_GENRES, intentGenres);
            getActivity().finish();

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View myFragmentView = inflater.inflate(R.layout.list_genres, container, false);

        listGenres = (GridView) myFragmentView.findViewById(R.id.gridViewGenres);
        // getArguments() is used directly, so the fragment must be created with arguments; "index"
        // holds a drawable resource id and defaults to R.drawable.bg_0.
        background = this.getArguments().getInt("index", R.drawable.bg_0);

        GetGenRes getGenres = new GetGenRes();
        getGenres.execute();


        return myFragmentView;
    }

    private class GetGenRes extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {

            dataHelper = new DataHelper();

            //Luu Genres vao ArrayList<MyGenres>
            genresArrayList = dataHelper.getGenresLists(getActivity());


            return null;
        }

        @Override
        protected void onPostExecute(Void var) {
            super.onPostExecute(var);

            genresListAdapter = new GenresListAdapter(getActivity(), genresArrayList);
            listGenres.setAdapter(genresListAdapter);
            listGenres.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent intent = new Intent(getActivity(), DetailGenresActivity.class);
                    // Puts the genre id under "position" and the grid position under "index";
                    // DetailGenresActivity reads them under exactly these keys.
                    intent.putExtra("position", genresArrayList.get(position).getId());

                    intent.putExtra("index", position);

                    //Truyen background sang DetailGenresActivity
                    intent.putExtra("indexBg", background);
                    // Started from the fragment rather than the activity, so the result comes back
                    // to this fragment's onActivityResult.
                    startActivityForResult(intent, Constant.REQUEST_CODE_GENRES);
                }
            });
        }
    }

}
