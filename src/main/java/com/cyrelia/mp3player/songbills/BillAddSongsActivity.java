/*
 * Adds songs to one playlist from a list of every song in the library. onCreate reads the playlist
 * name, initTitleBar sets up the list view, and loadData asks SongRepository for the songs with
 * this activity as listener. onSongsLoaded then builds the adapter, and its click handler uses
 * both the stored name and the song list. onSongsLoaded needs songsList to be set already, because
 * it installs the adapter there.
 */
package com.cyrelia.mp3player.songbills;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.adapter.SongsAdapter;
import com.cyrelia.mp3player.base.BaseComponent;
import com.cyrelia.mp3player.entity.SongBean;
import com.cyrelia.mp3player.library.util.DividerItemDecoration;
import com.cyrelia.mp3player.library.util.ToastUtils;
import com.cyrelia.mp3player.listener.SongListListener;
import com.cyrelia.mp3player.player.PlayState;
import com.cyrelia.mp3player.player.SongRepository;

import java.util.List;

/**
 * Lists all songs; a tap adds that song to the playlist named by the String extra "data".
 */
public class BillAddSongsActivity extends BaseComponent implements SongListListener {

    private RecyclerView songsList;
    private String listName;

    @Override
    protected String getPageTitle() {
        return getString(R.string.bill_add_songs_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listName = getIntent().getStringExtra("data");
        setContentView(R.layout.tab_list_layout);
        getTitleView().setTitleColor(Color.WHITE);
        getTitleView().setLeftImageResource(R.drawable.ic_back);
        getTitleView().setLeftOnClickListener(v -> finish());
    }

    @Override
    protected void loadData() {
        // Passes this activity as the SongListListener, so the songs come back through
        // onSongsLoaded.
        SongRepository.getInstance().load(this);
    }

    @Override
    protected boolean skipsBackground() {
        return false;
    }

    @Override
    protected void initTitleBar() {
        songsList = findViewById(R.id.tab_list);
        songsList.setLayoutManager(new LinearLayoutManager(this));
        songsList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }

    @Override
    public void onSongsLoaded(List<SongBean> songs) {
        SongsAdapter adapter = new SongsAdapter(songs, this);
        adapter.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes the same list handed to the adapter. listName is passed through
            // unchanged, even when the "data" extra was absent and it is null.
            PlayState.getInstance().addSongToList(songs.get(position), true, listName);
            ToastUtils.showToast(this, getString(R.string.bill_song_added));
        });
        songsList.setAdapter(adapter);
    }
}
