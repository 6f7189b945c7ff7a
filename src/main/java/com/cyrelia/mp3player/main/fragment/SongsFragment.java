/*
 * Lists the device's songs sorted by pinyin title, with a letter side bar for jumping through
 * them. Data comes from SongRepository, which calls back onSongsLoaded; a reload starts on every
 * onStart and on each RxBus event tagged "SERVICE_TO_DELTE". The fragment registers with RxBus in
 * onCreate and with PlayController in onCreateView, and drops both in onDestroy. Tapping a row
 * hands PlayController the whole sorted list and the tapped index, and PlayController's song
 * changes mark the playing row.
 */
package com.cyrelia.mp3player.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.adapter.SongsAdapter;
import com.cyrelia.mp3player.entity.SongBean;
import com.cyrelia.mp3player.listener.PlayStateListener;
import com.cyrelia.mp3player.listener.SongListListener;
import com.cyrelia.mp3player.library.util.DividerItemDecoration;
import com.cyrelia.mp3player.library.util.ToastUtils;
import com.cyrelia.mp3player.library.view.HonorMySideBar;
import com.cyrelia.mp3player.main.MainActivity;
import com.cyrelia.mp3player.player.PlayController;
import com.cyrelia.mp3player.player.SongRepository;
import com.cyrelia.mp3player.state.PlaybackState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SongsFragment extends Fragment implements SongListListener, PlayStateListener, HonorMySideBar.SideBarTouchListener {

    private RecyclerView songList;
    private SongsAdapter adapter;
    /**
     * One list shared with the adapter and handed to PlayController on tap; it is changed in place
     * with clear and addAll, never reassigned, so the adapter keeps seeing the current data.
     */
    private List<SongBean> songs = new ArrayList<>();
    private HonorMySideBar sideBar;
    private boolean loaded = false;
    MainActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the hosting activity is not a MainActivity.
        activity = (MainActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; requestData receives bus events only between the
        // two.
        RxBus.get().register(this);
        loaded = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.songs_layout, container, false);
        songList = root.findViewById(R.id.songs_list);

        sideBar = root.findViewById(R.id.py);
        // Letter touches on the side bar arrive in onLetterChanged.
        sideBar.setOnTouchingLetterChangedListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        songList.setLayoutManager(layoutManager);
        songList.addItemDecoration(new DividerItemDecoration(getContext(),
                LinearLayoutManager.VERTICAL));
        adapter = new SongsAdapter(songs, getActivity());
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 将歌曲加入播放列表
                PlayController.getInstance().addSongsToList(songs, position);
            }
        });
        songList.setAdapter(adapter);
        PlayController.getInstance().addListener(this, this);
        return root;
    }


    @Override
    public void onStart() {
        super.onStart();
        // A null state skips the toast and just reloads, so the list is refreshed each time the
        // fragment becomes visible.
        requestData(null);
        Log.d("SongsFragment", "onStart: ");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("SongsFragment", "onStop: ");
    }

    /**
     * Delivered on the main thread so the toast and the reload can touch the UI; the toast shows
     * only when the received state reports playing.
     */
    @Subscribe(
            tags = {
                    @Tag("SERVICE_TO_DELTE"),
            },
            thread = EventThread.MAIN_THREAD
    )
    public void requestData(PlaybackState state) {
        if (state != null) {
            if (state.isPlaying())
                ToastUtils.showToast(getActivity(), getString(R.string.song_deleted_toast));
        }
        // The repository answers through onSongsLoaded with the new list.
        SongRepository.getInstance().load(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSongsLoaded(List<SongBean> list) {
        Log.d("SongsFragment", "onSuccess: new data");
        songs.clear();
        songs.addAll(list);
        // Sorts by pinyin title ignoring case, so "apple" comes before "Banana" even though 'B'
        // sorts before 'a' in plain code-point order.
        Collections.sort(songs, new SongTitleComparator());
        // An event can arrive after onCreate but before onCreateView creates the adapter; the list
        // is still filled, and the adapter built later shows it.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onSongChanged(SongBean song, boolean playing) {
        adapter.setPlayingSong(song);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        PlayController.getInstance().removeListener(this);
    }

    /**
     * Raw Comparator, so each element is cast to SongBean; getTitlePY must not return null, or
     * compareToIgnoreCase throws.
     */
    private class SongTitleComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByTitle((SongBean) lhs, (SongBean) rhs);
        }

        public int compareByTitle(SongBean song1, SongBean song2) {
            return song1.getTitlePY().compareToIgnoreCase(song2.getTitlePY());
        }
    }

    @Override
    public void onProgressUpdate(int progress, int duration) {
    }

    /**
     * Scrolls to the first song whose pinyin title starts with the letter. "#" stands for titles
     * that start with anything but A to Z.
     */
    @Override
    public void onLetterChanged(String letter) {
        // A linear scan over the sorted list, so the first match is the top of that letter's
        // group. Example: pinyin "3ge" upper-cases to "3GE", '3' is outside A to Z, so its key is
        // "#"; an empty pinyin title also gives "#". If no song matches, the list does not move.
        for (int i = 0; i < songs.size(); i++) {
            String titlePY = songs.get(i).getTitlePY().toUpperCase();
            char first = titlePY.length() > 0 ? titlePY.charAt(0) : '#';
            String key = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
            if (key.equals(letter)) {
                ((LinearLayoutManager) songList.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }
}
