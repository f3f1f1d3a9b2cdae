/*
 * Binds artists to ListView rows, showing each artist's name and a 1-based rank number whose
 * colour marks the first three rows. getView recycles rows through a ViewHolder kept in each row's
 * tag, which createViewHolder builds once per inflated row.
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

public class ArtistListAdapter extends BaseAdapter{
    private Context context;
    /**
     * Held as passed; null makes getCount return 0 and getItem return null.
     */
    private List<MyArtist> artistList;
    /**
     * Overwritten on each getView call with position + 1.
     */
    private int pos = 0;
    public ArtistListAdapter(Context c, List<MyArtist> a) {
        context = c;
        artistList = a;
    }

    @Override
    public int getCount() {
        return artistList != null ? artistList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return artistList != null ? artistList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

        // Inflates and tags a new row only when no recycled row is supplied; otherwise the stored
        // holder is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_artist_list, null);
            viewHolder = createViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MyArtist item = (MyArtist) getItem(position);

        viewHolder.name.setText(item.getArtist());
        pos = position+1;
        viewHolder.index.setText(pos+"");
        // All four branches set a colour so a recycled row never keeps a stale one; for example,
        // position 2 displays "3" in colorThree.
        if(pos == 1){
            viewHolder.index.setTextColor(context.getResources().getColor(R.color.colorOne));
        }
        else if(pos == 2){
            viewHolder.index.setTextColor(context.getResources().getColor(R.color.colorTwo));
        }
        else if(pos == 3){
            viewHolder.index.setTextColor(context.getResources().getColor(R.color.colorThree));
        }
        else{
            viewHolder.index.setTextColor(context.getResources().getColor(R.color.colorBasic));
        }
        return convertView;
    }

    private ViewHolder createViewHolder(View v) {
        ViewHolder holder = new ViewHolder();
        holder.name = (TextView) v.findViewById(R.id.tvArtist);
        holder.index = (TextView) v.findViewById(R.id.tvIndex);
        return holder;
    }

    private static class ViewHolder {
        public TextView name,index;
    }
}
