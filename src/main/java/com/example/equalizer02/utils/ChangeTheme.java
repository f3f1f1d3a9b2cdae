/*
 * Shows a grid of small background thumbnails and returns the chosen full-size background drawable
 * id to the caller. The two lists are parallel: the thumbnail at index i stands for the full-size
 * image at the same index in mThumbIds. The caller's current background arrives as the "theme"
 * extra and picks the starting grid position. A tap sends back the full-size id under "index" with
 * RESULT_CODE_THEME, then the activity closes.
 */
package com.example.equalizer02.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.equalizer02.R;

import java.util.ArrayList;

public class ChangeTheme extends Activity{
    private GridView gv;
    private ChangeThemeAdapter adapter = null;
    private ArrayList<Integer> mThumbIdsSmall;
    private ArrayList<Integer> mThumbIds;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_layout);
        gv = (GridView)findViewById(R.id.gridView);
        mThumbIdsSmall = new ArrayList<>();
        mThumbIdsSmall.add(R.drawable.bg_0s);
        mThumbIdsSmall.add(R.drawable.bg_1s);
        mThumbIdsSmall.add(R.drawable.bg_2s);
        mThumbIdsSmall.add(R.drawable.bg_3s);
        mThumbIdsSmall.add(R.drawable.bg_4s);
        mThumbIdsSmall.add(R.drawable.bg_5s);
        mThumbIdsSmall.add(R.drawable.bg_6s);
        mThumbIdsSmall.add(R.drawable.bg_7s);
        mThumbIdsSmall.add(R.drawable.bg_8s);
        mThumbIds = new ArrayList<>();
        mThumbIds.add(R.drawable.bg_0);
        mThumbIds.add(R.drawable.bg_1);
        mThumbIds.add(R.drawable.bg_2);
        mThumbIds.add(R.drawable.bg_3);
        mThumbIds.add(R.drawable.bg_4);
        mThumbIds.add(R.drawable.bg_5);
        mThumbIds.add(R.drawable.bg_6);
        mThumbIds.add(R.drawable.bg_7);
        mThumbIds.add(R.drawable.bg_8);
        // If the extra is missing or matches no full-size id, pos stays 0, so the first thumbnail
        // is used.
        int bg = getIntent().getIntExtra("theme", 0);
        int pos = 0;
        for(int i=0 ; i<mThumbIds.size() ; i++) {
            if(bg == mThumbIds.get(i)) {
                pos = i;
                break;
            }
        }
        // The adapter gets only the small thumbnails, plus pos as the starting position.
        this.adapter = new ChangeThemeAdapter(this, mThumbIdsSmall, pos);
        gv.setAdapter(this.adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reusing the launching intent means the original "theme" extra goes back with the
                // result alongside "index".
                Intent intent = getIntent();
                // A tap at position 3 returns R.drawable.bg_3, not the thumbnail bg_3s.
                intent.putExtra("index", mThumbIds.get(position));
                Log.d("INDEX_SEND", mThumbIds.get(position)+"");
                setResult(Constant.RESULT_CODE_THEME, intent);
                finish();
            }
        });
    }
}
