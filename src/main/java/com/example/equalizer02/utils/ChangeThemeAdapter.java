/*
 * Supplies the background thumbnails to a grid as bare ImageViews sized in code, with no layout
 * file. selected is fixed at construction, so the framed cell changes only when a new adapter is
 * built. Each bind sets both the image and the background colour, so a recycled view takes on its
 * new position's look in full. The padding lets that background colour show as a frame around the
 * picture.
 */
package com.example.equalizer02.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.equalizer02.R;

import java.util.List;

/**
 * Thumbnails of the backgrounds; the current one is framed in colorOne.
 */
public class ChangeThemeAdapter extends BaseAdapter {
    private Context context;
    private List<Integer> thumbIds;
    private int selected;

    public ChangeThemeAdapter(Context context, List<Integer> thumbIds, int selected) {
        this.context = context;
        this.thumbIds = thumbIds;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return thumbIds.size();
    }

    @Override
    public Object getItem(int position) {
        return thumbIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // The height is 96 dp in pixels and the width two thirds of it: at density 2.0, size
            // is 192, giving a 128 by 192 px cell.
            int size = (int) (96 * context.getResources().getDisplayMetrics().density);
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size * 2 / 3, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // These are raw pixels, not dp; the 6 px border is where the background colour shows.
            imageView.setPadding(6, 6, 6, 6);
        }
        imageView.setImageResource(thumbIds.get(position));
        // The colour is set on every bind, including to transparent, so a recycled view that
        // framed the selected cell loses that frame.
        imageView.setBackgroundColor(position == selected
                ? context.getResources().getColor(R.color.colorOne) : Color.TRANSPARENT);
        return imageView;
    }
}
