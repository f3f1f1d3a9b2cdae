/*
 * Feeds a list of MySong to a list view, one row per song with its title, artist and duration
 * text. A null list counts as empty in getCount and getItem. getView inflates item_song_list only
 * for a new row, and keeps the three TextViews in a ViewHolder stored as the row's tag. A recycled
 * row is rebound by overwriting all three texts, so no text from its earlier song remains.
 */
package com.example.equalizer02.song_manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.equalizer02.R;

import java.util.List;

/**
 * Adapter for the song lists. Each row shows title, artist and duration.
 */
public class SongListAdapter extends BaseAdapter {
    private Context context;
    private List<MySong> songList;

    public SongListAdapter(Context c, List<MySong> s) {
        context = c;
        songList = s;
    }

    @Override
    public int getCount() {
        return songList != null ? songList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return songList != null ? songList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they are not stable if the list is reordered or refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

        // convertView is null only for rows not yet created; otherwise its tag already holds the
        // holder built below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_song_list, null);
            viewHolder = createViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MySong item = (MySong) getItem(position);
        viewHolder.title.setText(item.getTitle());
        viewHolder.artist.setText(item.getArtist());
        viewHolder.duration.setText(item.getDuration());
        return convertView;
    }

    private ViewHolder createViewHolder(View v) {
        ViewHolder holder = new ViewHolder();
        holder.title = (TextView) v.findViewById(R.id.tvSong);
        holder.artist = (TextView) v.findViewById(R.id.tvArtist);
        holder.duration = (TextView) v.findViewById(R.id.tvDuration);
        return holder;
    }

    private static class ViewHolder {
        /**
         * The three fields are filled once per inflated row by createViewHolder and reused on each
         * later bind.
         */
        public TextView title, artist, duration;
    }
}
