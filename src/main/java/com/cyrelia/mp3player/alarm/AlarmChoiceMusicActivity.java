/*
 * Two-tab picker: tapping a tab recolours both labels and swaps the matching fragment into the
 * content area, starting on the local tab.
 */
package com.cyrelia.mp3player.alarm;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.base.BaseComponent;

/**
 * Picks the alarm song from the local or the downloaded songs. The fragments set the result and
 * finish this screen themselves.
 */
public class AlarmChoiceMusicActivity extends BaseComponent {
    private TextView localTab;
    private TextView downTab;

    @Override
    protected String getPageTitle() {
        return getString(R.string.alarm_choose_music);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_choice_music_layout);
        getTitleView().setTitleColor(Color.WHITE);
        getTitleView().setLeftImageResource(R.drawable.ic_back);
        getTitleView().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        localTab = findViewById(R.id.choice_local_tab);
        downTab = findViewById(R.id.choice_down_tab);
        localTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTab(true);
            }
        });
        downTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTab(false);
            }
        });
        // Opens on the local songs tab.
        showTab(true);
    }

    /**
     * The active tab label turns white and the other gray. A new fragment is built on every call,
     * so returning to a tab starts it afresh rather than restoring its earlier state.
     */
    private void showTab(boolean local) {
        localTab.setTextColor(local ? Color.WHITE : Color.GRAY);
        downTab.setTextColor(local ? Color.GRAY : Color.WHITE);
        Fragment fragment = local ? new LocalMusicFragment() : new DownMusicFragment();
        // replace leaves one fragment in the container; commit is asynchronous, so the fragment
        // attaches on a later main-thread pass.
        getSupportFragmentManager().beginTransaction().replace(R.id.choice_music_content, fragment).commit();
    }

    /**
     * Nothing is loaded here; the list comes from the fragment that showTab places.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected boolean skipsBackground() {
        return false;
    }

    /**
     * The title bar is configured in onCreate instead.
     */
    @Override
    protected void initTitleBar() {

    }
}
