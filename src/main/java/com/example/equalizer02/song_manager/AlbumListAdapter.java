/*
 * Binds a list of albums to ListView rows, showing each album's name, artist, cover image and a
 * 1-based rank number. getView reuses recycled rows through a ViewHolder stored in each row's tag,
 * which createViewHolder builds once per inflated row, so the view lookups by id happen only on
 * inflation. Cover art is decoded from the album's stored file path and falls back to a bundled
 * image, and the first three ranks get their own text colours.
 */
package com.example.equalizer02.song_manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.equalizer02.R;

import java.util.List;

public class AlbumListAdapter extends BaseAdapter{
    private Context context;
    /**
     * The list is held as passed, not copied; a null list makes getCount report zero rows and
     * getItem return null.
     */
    private List<MyAlbum> albumList;
    /**
     * Scratch value overwritten on every getView call with the 1-based number of the row being
     * bound.
     */
    private int pos = 0;
    public AlbumListAdapter(Context c, List<MyAlbum> a) {
        context = c;
        albumList = a;
    }

    @Override
    public int getCount() {
        return albumList != null ? albumList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return albumList != null ? albumList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so an id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder stored as the tag; a recycled row already carries its holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_album_list, null);
            viewHolder = createViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MyAlbum item = (MyAlbum) getItem(position);

        viewHolder.name.setText(item.getAlbumName());
        viewHolder.author.setText(item.getArtistName());
        String artPath = item.getAlbumImg();
        Bitmap albumArt = null;
        // A null path skips decoding; decodeFile also returns null for a file it cannot read, and
        // both cases fall through to the bundled placeholder below.
        if (artPath != null) {
            albumArt =BitmapFactory.decodeFile(artPath);
        }

        if (albumArt == null) {
            albumArt =BitmapFactory.decodeResource(context.getResources(), R.drawable.img_album);

        }
        viewHolder.image.setImageBitmap(albumArt);
        pos = position+1;
        viewHolder.index.setText(pos+"");
        // Every branch sets a colour because rows are recycled; position 0 shows "1" in colorOne
        // and position 5 shows "6" in colorBasic, replacing whatever colour the reused row had.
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
        holder.name = (TextView) v.findViewById(R.id.tvAlbum);
        holder.index = (TextView) v.findViewById(R.id.tvIndex);
        holder.author = (TextView) v.findViewById(R.id.tvAuthorAlbum);
        holder.image = (ImageView) v.findViewById(R.id.iv_album);
        return holder;
    }

    private static class ViewHolder {
        public TextView name,index,author;
        public ImageView image;
    }
}
