package com.cyrelia.mp3player.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cyrelia.mp3player.main.fragment.SongsFragment;
import com.cyrelia.mp3player.main.fragment.TabListFragment;

/**
 * The main screen's pages: Songs, then the TabListFragment types 1..5 (playlists, artists,
 * albums, folders, recent), titled from the given array in that order.
 */
public class SongPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;

    public SongPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new SongsFragment();
        }
        return TabListFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
