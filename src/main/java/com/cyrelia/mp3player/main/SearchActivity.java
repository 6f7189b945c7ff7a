/*
 * Lists songs from SongRepository that match the typed key. Every text change runs a new search,
 * and each result list replaces the adapter and becomes the play source when a row is tapped. The
 * activity also listens on RxBus for the "SERVICE_TO_DELTE" tag and reruns the current search, so
 * the list stays in step after a song is deleted. It registers on the bus in onCreate and
 * unregisters in onDestroy.
 */
package com.cyrelia.mp3player.main;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.adapter.SongsAdapter;
import com.cyrelia.mp3player.base.BaseComponent;
import com.cyrelia.mp3player.entity.SongBean;
import com.cyrelia.mp3player.library.util.DividerItemDecoration;
import com.cyrelia.mp3player.library.util.ToastUtils;
import com.cyrelia.mp3player.listener.SongListListener;
import com.cyrelia.mp3player.player.PlayController;
import com.cyrelia.mp3player.player.SongRepository;
import com.cyrelia.mp3player.state.PlaybackState;

import java.util.List;

/**
 * Search screen. Results come back through onSongsLoaded, because SongRepository receives this
 * activity as its SongListListener.
 */
public class SearchActivity extends BaseComponent implements SongListListener{

    private EditText searchKey;
    private RecyclerView searchList;
    private SongsAdapter adapter;

    @Override
    protected String getPageTitle() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_layout);

        // Registration must come before any bus event can reach requestData. It is paired with the
        // unregister in onDestroy, so the bus does not hold a destroyed activity.
        RxBus.get().register(this);
    }

    @Override
    protected void loadData() {
        // an empty key lists all songs
        SongRepository.getInstance().searchSongs("",this);
    }

    @Subscribe(tags = {
            @Tag("SERVICE_TO_DELTE")
    },thread = EventThread.MAIN_THREAD)
    public void requestData(PlaybackState state){
        // The toast appears only while playback is on; the list is refreshed either way.
        if (state.isPlaying()){
            ToastUtils.showToast(this,getString(R.string.song_deleted_toast));
        }
        // Reads the live search text, so it relies on initTitleBar having assigned searchKey.
        SongRepository.getInstance().searchSongs(searchKey.getText().toString(),this);
    }

    private RelativeLayout backLayout;
    @Override
    protected void initTitleBar() {
        backLayout = findViewById(R.id.root_left_rl_custon);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchKey = findViewById(R.id.search_key);
        searchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit, including clearing the field, starts a fresh search with the whole
                // current text.
                SongRepository.getInstance().searchSongs(editable.toString(),SearchActivity.this);
            }
        });
        searchList = findViewById(R.id.search_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchList.setLayoutManager(linearLayoutManager);
        searchList.addItemDecoration(new DividerItemDecoration(this,LinearLayoutManager.VERTICAL));

    }
    @Override
    public void onSongsLoaded(List<SongBean> songList){
        // A new adapter is built for each result, so the click handler captures this exact
        // songList and position indexes into the list the user sees.
        adapter = new SongsAdapter(songList, this);
        adapter.setOnItemClickListener((parent, view, position, id) -> {
            // Passes the whole result list with the tapped index to PlayController, rather than
            // the single song.
            PlayController.getInstance().addSongsToList(songList,position);
        });

        searchList.setAdapter(adapter);
    }
    @Override
    protected boolean skipsBackground() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }
}
