/*
 * Lets the user pick a background from a three-column grid of theme icons. onCreate builds the
 * whole screen: the back arrow finishes the activity, and the adapter starts with the stored
 * background id as its selected position. Each tap moves the selection, saves the tapped position
 * as the background id and sets the result. The stored id and the grid position are used as the
 * same number, so the icon at index n stands for background id n.
 */
package com.cyrelia.mp3player.theme;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.adapter.ThemeAdapter;
import com.cyrelia.mp3player.base.BaseComponent;
import com.cyrelia.mp3player.library.util.ThemeUtils;

import java.util.Arrays;

/**
 * A grid of the theme icons. A tap stores that background and applies it here at once; RESULT_OK
 * tells MainActivity to refresh its own.
 */
public class ThemeActivity extends BaseComponent {
    private ThemeAdapter adapter;

    @Override
    protected String getPageTitle() {
        return getString(R.string.theme_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_layout);
        getTitleView().setTitleColor(Color.WHITE);
        getTitleView().setLeftImageResource(R.drawable.ic_back);
        getTitleView().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        RecyclerView themeList = findViewById(R.id.theme_list);
        themeList.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new ThemeAdapter(Arrays.asList(ThemeUtils.themeIconIds));
        // A stored background id of 2 highlights the third icon, the one at index 2.
        adapter.setSelectedPosition(ThemeUtils.getBackgroundId(this));
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                setBackgroundId(position);
                // Set on every tap, so a single tap is enough for the caller to receive RESULT_OK
                // even if the user then presses back.
                setResult(RESULT_OK);
            }
        });
        themeList.setAdapter(adapter);
    }

    /**
     * Nothing to load: the grid's data is a fixed array set up in onCreate.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected boolean skipsBackground() {
        return false;
    }

    @Override
    protected void initTitleBar() {

    }
}
