/*
 * Sound settings screen with two tabs, equalizer and scenario, each a fragment placed in
 * R.id.sound_content. Both fragments are created once in initTitleBar, and the equalizer is added
 * first without animation. Later tab clicks hide the fragment tagged with the previous tab's
 * index, then add the chosen one on first use or show it afterwards. currentIndex records the
 * visible tab and decides both the tag and the slide direction of the next switch.
 */
package com.cyrelia.mp3player.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;

import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.base.BaseComponent;
import com.cyrelia.mp3player.main.fragment.EqualizerFragment;
import com.cyrelia.mp3player.main.fragment.ScenarioFragment;

public class SoundActivity extends BaseComponent {
    static {
        // Runs once when the class loads, before any instance inflates views, so AppCompat can
        // load vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    @Override
    protected String getPageTitle() {
        return getResources().getString(R.string.music_eq_header);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sound_layout);
    }

    /**
     * Index into fragmentTags of the visible tab: 0 for equalizer, 1 for scenario.
     */
    private int currentIndex = 0;
    private Fragment equalizerFragment, scenarioFragment;
    @Override
    protected void initTitleBar() {
        equalizerFragment = new EqualizerFragment();
        scenarioFragment = new ScenarioFragment();
        // On this first call, lastIndex and index are both 0 and the tag lookup finds nothing yet,
        // so the equalizer is only added.
        switchFragment(equalizerFragment,0,currentIndex,false);
        findViewById(R.id.sound_tab_eq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchFragment(equalizerFragment, currentIndex, 0, true);
            }
        });
        findViewById(R.id.sound_tab_scenario).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchFragment(scenarioFragment, currentIndex, 1, true);
            }
        });

        getTitleView().setLeftImageResource(R.drawable.ic_back);
        getTitleView().setTitleColor(Color.WHITE);
        getTitleView().setBackgroundColor(Color.parseColor("#1D2033"));
        getTitleView().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected boolean skipsBackground() {
        return true;
    }

    /**
     * Tags are picked by tab index, so tab 0 and tab 1 use the first two entries.
     */
    private static final String[] fragmentTags = {"homefragment", "messagefragment","managefragment", "servicefragment", "minefragment"};

    protected void switchFragment(Fragment showFragment, int lastIndex, int index, boolean animate){
        Fragment fragment;
        // Set first, so the add below tags the new fragment with the new tab's index.
        currentIndex = index;
        fragment = getSupportFragmentManager().findFragmentByTag(fragmentTags[lastIndex]);
        FragmentTransaction ft = createTransaction(animate, lastIndex, index);

        // The first time a tab opens, its fragment is added with its tag, which lets the next
        // switch find it by tag as the previous fragment.
        if(null != showFragment && !showFragment.isAdded()){
            if(null != fragment){
                ft.hide(fragment).add(R.id.sound_content, showFragment, fragmentTags[currentIndex]);
            }else{
                ft.add(R.id.sound_content, showFragment, fragmentTags[currentIndex]);
            }
        }else{
            if(null != fragment){
                ft.hide(fragment).show(showFragment);
            }else{
                ft.show(showFragment);
            }
        }
        ft.commit();
    }

    private FragmentTransaction createTransaction(boolean animate, int oldOne, int newOne) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (animate) {
            // Moving to a higher index slides left, otherwise right. Equalizer 0 to scenario 1
            // uses slide_left_in and slide_left_out, and equal indexes take the right-slide pair.
            if (oldOne < newOne) {
                ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
            } else {
                ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        }
        return ft;
    }


}
