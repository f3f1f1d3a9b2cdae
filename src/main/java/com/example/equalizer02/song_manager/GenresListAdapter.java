/*
 * Feeds a list of MyGenres to a grid or list view, one cell per genre. getCount and getItem check
 * for a null list, so an adapter built with null reports zero cells. getView inflates
 * item_genres_list only when no recycled cell is passed in, and keeps the cell's two child views
 * in a ViewHolder stored as its tag. It then sets the genre's name and the same musicsl picture.
 */
package com.example.equalizer02.song_manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.equalizer02.R;

import java.util.List;

/**
 * Adapter for the genre grid. Each cell shows the genre picture and its name.
 */
public class GenresListAdapter extends BaseAdapter {
    private Context context;
    private List<MyGenres> genresList;

    public GenresListAdapter(Context c, List<MyGenres> g) {
        context = c;
        genresList = g;
    }

    @Override
    public int getCount() {
        return genresList != null ? genresList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return genresList != null ? genresList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it names a slot rather than a genre and changes when
        // the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

        // A recycled cell already carries the ViewHolder set when it was first inflated, so
        // findViewById runs once per cell, not once per bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_genres_list, null);
            viewHolder = createViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MyGenres item = (MyGenres) getItem(position);
        viewHolder.name.setText(item.getName());
        // The picture does not depend on the item: every genre shows this one drawable.
        viewHolder.image.setImageResource(R.drawable.musicsl);
        return convertView;
    }

    private ViewHolder createViewHolder(View v) {
        ViewHolder holder = new ViewHolder();
        holder.name = (TextView) v.findViewById(R.id.tvGenres);
        holder.image = (ImageView) v.findViewById(R.id.iv_genres);
        return holder;
    }

    private static class ViewHolder {
        public TextView name;
        public ImageView image;
    }
}
