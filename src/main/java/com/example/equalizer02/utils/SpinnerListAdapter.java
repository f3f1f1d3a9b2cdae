package com.example.equalizer02.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.equalizer02.R;

import java.util.HashMap;
import java.util.List;

/**
 * Shows each preset name with the icon the map gives for it; a name without an entry shows no
 * icon. The name list is shared with the caller, which refills it and calls notifyDataSetChanged.
 */
public class SpinnerListAdapter extends ArrayAdapter<String> {
    private HashMap<String, Integer> icons;

    public SpinnerListAdapter(Context context, int resource, List<String> names, HashMap<String, Integer> icons) {
        super(context, resource, names);
        this.icons = icons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner, parent, false);
        }
        String name = getItem(position);
        Integer icon = icons.get(name);
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_preset);
        if (icon != null) {
            image.setImageResource(icon);
        } else {
            image.setImageDrawable(null);
        }
        ((TextView) convertView.findViewById(R.id.tvPreset)).setText(name);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
