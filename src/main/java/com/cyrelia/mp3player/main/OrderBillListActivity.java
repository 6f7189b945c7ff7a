/*
 * Shows the songs of one named playlist, passed by start as the "data" extra, with the same bottom
 * playback bar as the home screen. loadData asks SongRepository for the playlist, and the
 * repository answers through onSongsLoaded, which refills the shared songs list and redraws the
 * adapter. A "SERVICE_TO_DELTE" bus event runs the same load again. Tapping a row hands the whole
 * list and the tapped position to PlayController. onCreate registers with the event bus and with
 * PlayController, and onDestroy unregisters from both.
 */
package com.cyrelia.mp3player.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.adapter.SongsAdapter;
import com.cyrelia.mp3player.base.BaseComponent;
import com.cyrelia.mp3player.entity.SongBean;
import com.cyrelia.mp3player.library.util.ActivityLauncher;
import com.cyrelia.mp3player.library.util.DividerItemDecoration;
import com.cyrelia.mp3player.library.util.StringUtils;
import com.cyrelia.mp3player.library.util.ToastUtils;
import com.cyrelia.mp3player.listener.PlayStateListener;
import com.cyrelia.mp3player.listener.SongListListener;
import com.cyrelia.mp3player.play.PlayActivity;
import com.cyrelia.mp3player.player.PlayController;
import com.cyrelia.mp3player.player.PlayListPopup;
import com.cyrelia.mp3player.player.SongRepository;
import com.cyrelia.mp3player.songbills.BillAddSongsActivity;
import com.cyrelia.mp3player.state.PlaybackState;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OrderBillListActivity extends BaseComponent implements OnClickListener, SongListListener, PlayStateListener {

    private RecyclerView songsList;
    private SongsAdapter songAdapter;
    /**
     * The adapter and the item click handler share this one instance, created in the constructor
     * so it exists before initTitleBar builds the adapter. onSongsLoaded refills it in place and never
     * replaces it.
     */
    private ArrayList<SongBean> songs;

    private TextView playSongName;
    private TextView playSongArtist;
    private ImageView playSongIcon;
    private ImageView playSongAction;
    private ImageView playListButton;
    private LinearLayout playLayout;

    private String playlistName;

    public OrderBillListActivity() {
        songs = new ArrayList<SongBean>();
    }

    /**
     * The playlist name travels as the "data" extra. onCreate reads it back, and it is then used
     * for the title, the repository load and the add-songs screen.
     */
    public static void start(Context context, String playlistName) {
        Intent intent = new Intent(context, OrderBillListActivity.class);
        intent.putExtra("data", playlistName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.folder_list_layout);
        getTitleView().setTitleColor(Color.WHITE);
        playlistName = getIntent().getStringExtra("data");
        // One fixed playlist name is shown under a localised title instead of its raw name.
        // Calling equalsIgnoreCase on the constant means a missing extra gives false rather than
        // an exception.
        if ("我喜欢".equalsIgnoreCase(playlistName)) {
            setTitleText(getString(R.string.music_default_playlist));
        } else {
            setTitleText(playlistName);
        }
        // Registration lets the @Subscribe method below receive bus events.
        RxBus.get().register(this);

        PlayController.getInstance().addListener(this, this);
    }

    @Override
    protected void loadData() {
        Log.d("OrderBillListActivity", "requestData: ");
        // Results arrive asynchronously through onSongsLoaded, since this activity is passed as
        // the listener.
        SongRepository.getInstance().loadPlaylistSongs(playlistName, this);
    }

    /**
     * Runs on the main thread for events posted under this tag. A toast appears only when the
     * delivered state is playing, and the playlist is reloaded either way.
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {@Tag("SERVICE_TO_DELTE")}
    )
    public void requestData(PlaybackState playbackState) {
        if (playbackState.isPlaying()) {
            ToastUtils.showToast(this, getString(R.string.song_deleted_toast));
        }
        SongRepository.getInstance().loadPlaylistSongs(playlistName, this);
    }

    @Override
    protected String getPageTitle() {
        return "专辑明细";
    }

    @Override
    protected boolean skipsBackground() {
        return false;
    }

    @Override
    protected void initTitleBar() {
        Log.d("OrderBillListActivity", "initView: ");
        playSongIcon = findViewById(R.id.play_song_icon);
        playSongName = findViewById(R.id.play_song_name);
        playSongArtist = findViewById(R.id.play_song_artist);
        playSongAction = findViewById(R.id.play_song_action);
        playSongAction.setOnClickListener(this);
        playListButton = findViewById(R.id.play_list);
        playListButton.setOnClickListener(this);
        playLayout = findViewById(R.id.play_layout);
        playLayout.setOnClickListener(this);

        songsList = findViewById(R.id.album_songs_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        songsList.setLayoutManager(layoutManager);
        songsList.addItemDecoration(new DividerItemDecoration(
                this, LinearLayoutManager.VERTICAL));
        // The adapter is built over the songs list itself, so changes made in place by
        // onSongsLoaded show up once it is notified.
        songAdapter = new SongsAdapter(songs, this);
        songAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // Passes the whole visible list and the tapped index, so the player gets this
                // playlist as its queue, starting at that song.
                PlayController.getInstance().addSongsToList(songs, position);
            }
        });
        songsList.setAdapter(songAdapter);
        getTitleView().setLeftImageDrawable(getResources().getDrawable(R.drawable.ic_back));
        getTitleView().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getTitleView().setRightImageResource(R.drawable.music_common_add_selector);
        getTitleView().setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the add-songs screen for this same playlist, passing its name under
                // "data".
                ActivityLauncher.startActivityWithExtra(
                        OrderBillListActivity.this, BillAddSongsActivity.class, "data", playlistName);
            }
        });
        Log.d("OrderBillListActivity", "initView: done");
    }

    @Override
    public void onSongsLoaded(List<SongBean> songList) {
        // Clearing and adding keeps the same list instance that the adapter and click handler
        // hold. notifyDataSetChanged then redraws every row.
        songs.clear();
        songs.addAll(songList);
        songAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Same bottom-bar handling as the home screen, with no drawer to close afterwards.
        switch (v.getId()) {
            case R.id.play_song_action:
                if (PlayController.getInstance().isPlaying()) {
                    PlayController.getInstance().pause();
                    updatePlayButton(false);
                } else {
                    PlayController.getInstance().play();
                    updatePlayButton(true);
                }
                break;
            case R.id.play_layout:
                ActivityLauncher.startActivity(this, PlayActivity.class);
                break;
            case R.id.play_list:
                PlayListPopup.showPlayListPopup(this, v, PlayController.getInstance().getSongs());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        PlayController.getInstance().removeListener(this);
    }

    @Override
    public void onSongChanged(SongBean song, boolean isPlaying) {
        updateSongInfo(song);
        updatePlayButton(isPlaying);
        // Tells the adapter which song is now playing, so it can mark that row.
        songAdapter.setPlayingSong(song);
    }

    @Override
    public void onProgressUpdate(int progress, int duration) {

    }

    public void updateSongInfo(SongBean song) {
        if (song == null) {
            playSongName.setText("");
            playSongArtist.setText("");
            Picasso.with(this).load(R.drawable.singer_default)
                    .into(playSongIcon);
            return;
        }

        playSongName.setText(song.getTitle());
        playSongArtist.setText(song.getArtist());
        // Album art is loaded straight from the stored file path, with the default image as
        // placeholder and as fallback when there is no path.
        if (!StringUtils.isEmpty(song.getAlbumsPath())) {
            Picasso.with(this)
                    .load(new File(song.getAlbumsPath()))
                    .placeholder(R.drawable.singer_default)
                    .into(playSongIcon);
        } else {
            Picasso.with(this).load(R.drawable.singer_default)
                    .into(playSongIcon);
        }
    }

    private void updatePlayButton(boolean isPlaying) {
        if (isPlaying) {
            playSongAction.setImageResource(R.drawable.ic_pause);
        } else {
            playSongAction.setImageResource(R.drawable.ic_play);
        }
    }
}
