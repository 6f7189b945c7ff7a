/*
 * Shows the songs of one folder, with a mini player bar for the current song. The folder name and
 * path arrive as intent extras from start. loadData asks SongRepository for that folder's songs,
 * and onSongsLoaded copies them into the list the adapter was built with. Tapping a row hands the
 * whole folder list and the tapped index to PlayController, whose song-change callbacks then
 * refresh the bar and the highlighted row. An RxBus event tagged "SERVICE_TO_DELTE" reloads the
 * folder; both the RxBus registration and the PlayController listener are removed in onDestroy.
 */
package com.cyrelia.mp3player.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.cyrelia.mp3player.listener.PlayStateListener;
import com.cyrelia.mp3player.listener.SongListListener;
import com.cyrelia.mp3player.library.util.ActivityLauncher;
import com.cyrelia.mp3player.library.util.DividerItemDecoration;
import com.cyrelia.mp3player.library.util.StringUtils;
import com.cyrelia.mp3player.library.util.ToastUtils;
import com.cyrelia.mp3player.player.PlayListPopup;
import com.cyrelia.mp3player.player.PlayController;
import com.cyrelia.mp3player.player.SongRepository;
import com.cyrelia.mp3player.play.PlayActivity;
import com.cyrelia.mp3player.state.PlaybackState;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 存放文件夹中音乐文件列表的界面
 */
public class FolderListActivity extends BaseComponent implements View.OnClickListener, SongListListener, PlayStateListener {

    private ImageView playSongIcon;
    private TextView playSongName;
    private TextView playSongArtist;
    private ImageView playSongAction;
    private ImageView playListButton;

    private RecyclerView songsRecyclerView;
    private LinearLayout playLayout;

    private SongsAdapter adapter;
    /**
     * Passed to the adapter when it is built, and refilled in place by onSongsLoaded rather than
     * replaced.
     */
    private ArrayList<SongBean> songs = new ArrayList<>();

    private String folderPath;
    private String folderName;

    /**
     * Opens this screen: name becomes the title and path selects the folder to load; onCreate
     * reads them back under the keys "data" and "path".
     */
    public static void start(Context context, String name, String path) {
        Intent it = new Intent(context, FolderListActivity.class);
        it.putExtra("data", name);
        it.putExtra("path", path);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.folder_list_layout);
        getTitleView().setTitleColor(Color.WHITE);
        folderName = getIntent().getStringExtra("data");
        folderPath = getIntent().getStringExtra("path");
        setTitleText(folderName);

        // Registered here and unregistered in onDestroy, so bus events and player callbacks reach
        // this screen for its whole lifetime.
        RxBus.get().register(this);
        PlayController.getInstance().addListener(this, this);
    }

    @Override
    protected void loadData() {
        SongRepository.getInstance().loadSongsByFolder(folderPath, this);
    }

    /**
     * Runs on the main thread. A toast is shown only when the received state reports playing, and
     * the folder is reloaded in every case so the list matches the folder's current contents.
     */
    @Subscribe(
            tags = {@Tag("SERVICE_TO_DELTE")},
            thread = EventThread.MAIN_THREAD
    )
    public void requestData(PlaybackState state) {
        if (state.isPlaying()) {
            ToastUtils.showToast(this, getString(R.string.song_deleted_toast));
        }
        SongRepository.getInstance().loadSongsByFolder(folderPath, this);
    }

    @Override
    protected void initTitleBar() {
        playSongIcon = findViewById(R.id.play_song_icon);
        playSongName = findViewById(R.id.play_song_name);
        playSongArtist = findViewById(R.id.play_song_artist);

        playSongAction = findViewById(R.id.play_song_action);
        playSongAction.setOnClickListener(this);

        playListButton = findViewById(R.id.play_list);
        playListButton.setOnClickListener(this);

        playLayout = findViewById(R.id.play_layout);
        playLayout.setOnClickListener(this);

        songsRecyclerView = findViewById(R.id.album_songs_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        songsRecyclerView.setLayoutManager(layoutManager);
        songsRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        adapter = new SongsAdapter(songs, this);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Queues the whole folder list and starts at the tapped position; for example,
                // tapping the third row passes index 2.
                PlayController.getInstance().addSongsToList(songs, position);
            }
        });
        songsRecyclerView.setAdapter(adapter);

        getTitleView().setLeftImageDrawable(getResources().getDrawable(R.drawable.ic_back));
        getTitleView().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onSongsLoaded(List<SongBean> newSongs) {
        songs.clear();
        songs.addAll(newSongs);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_layout:
                ActivityLauncher.startActivity(FolderListActivity.this, PlayActivity.class);
                break;
            case R.id.play_list:
                PlayListPopup.showPlayListPopup(this, v, PlayController.getInstance().getSongs());
                break;
            // The icon is switched at once, based on the state before the toggle, rather than
            // waiting for onSongChanged.
            case R.id.play_song_action:
                if (PlayController.getInstance().isPlaying()) {
                    PlayController.getInstance().pause();
                    updatePlayButton(false);
                } else {
                    PlayController.getInstance().play();
                    updatePlayButton(true);
                }
                break;
            default:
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
    public void onSongChanged(SongBean song, boolean playing) {
        showSong(song);
        updatePlayButton(playing);
        adapter.setPlayingSong(song);
    }

    @Override
    public void onProgressUpdate(int currentPosition, int duration) {

    }

    public void showSong(SongBean songInfo) {
        // With no song, the bar is emptied and the default artwork is shown.
        if (songInfo == null) {
            playSongName.setText("");
            playSongArtist.setText("");
            Picasso.with(this)
                    .load(R.drawable.singer_default)
                    .into(playSongIcon);
            return;
        }
        playSongName.setText(songInfo.getTitle());
        playSongArtist.setText(songInfo.getArtist());
        // Album art loads from its file path with the default image as a placeholder; an empty
        // path falls straight back to the default image.
        if (!StringUtils.isEmpty(songInfo.getAlbumsPath())){
            Picasso.with(this)
                    .load(new File(songInfo.getAlbumsPath()))
                    .placeholder(R.drawable.singer_default)
                    .into(playSongIcon);
        }else {
            Picasso.with(this)
                    .load(R.drawable.singer_default)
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

    @Override
    protected String getPageTitle() {
        return "专辑明细";
    }

    @Override
    protected boolean skipsBackground() {
        return false;
    }
}
