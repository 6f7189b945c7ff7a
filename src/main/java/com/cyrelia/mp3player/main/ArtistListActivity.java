/*
 * Lists one artist's songs, reusing the album list layout and its views, and adds a shuffle button
 * and a mini player bar tied to PlayController. The artist key and an optional image URL come in
 * as intent extras. loadData shows the image when a URL is given and asks SongRepository for the
 * artist's songs, which onSongsLoaded copies into the list the adapter was built with. The
 * activity joins RxBus and the PlayController listeners in onCreate and leaves both in onDestroy.
 * initTitleBar looks up every view, so it must run before loadData or any callback touches them.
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
import com.cyrelia.mp3player.play.PlayActivity;
import com.cyrelia.mp3player.player.PlayController;
import com.cyrelia.mp3player.player.PlayListPopup;
import com.cyrelia.mp3player.player.SongRepository;
import com.cyrelia.mp3player.state.PlaybackState;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ArtistListActivity extends BaseComponent implements View.OnClickListener, SongListListener, PlayStateListener {

    /**
     * Only "data" and "url" are passed; unlike the album screen there is no local image path.
     */
    public static void start(Context context, String data, String url) {
        Intent intent = new Intent(context, ArtistListActivity.class);
        intent.putExtra("data",data);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }

    private ArrayList<SongBean> songs = new ArrayList<>();
    private SongsAdapter songAdapter;
    private RecyclerView songsList;
    private TextView shuffleButton;
    private ImageView artistIcon;

    private String artistKey;
    private String artistUrl;

    private ImageView songIcon;
    private TextView songName;
    private TextView songArtist;
    private ImageView playButton;
    private ImageView playListButton;
    private LinearLayout playLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_list_layout);

        getTitleView().setTitleColor(Color.WHITE);
        // The artist key serves as the page title and as the key for
        // SongRepository.loadArtistSongs.
        artistKey = getIntent().getStringExtra("data");

        artistUrl = getIntent().getStringExtra("url");
        setTitleText(artistKey);
        // Pairs with the unregister and removeListener calls in onDestroy; both must stay matched.
        RxBus.get().register(this);
        PlayController.getInstance().addListener(this,this);
    }

    @Override
    protected void loadData() {
        // Loads the image only for a non-empty URL, with no placeholder. Otherwise artistIcon
        // keeps whatever image the layout gives it.
        if (!StringUtils.isEmpty(artistUrl)){
            Picasso.with(this).load(artistUrl).into(artistIcon);
        }
        SongRepository.getInstance().loadArtistSongs(artistKey,this);
    }
    /**
     * Called on the main thread for PlaybackState events tagged "SERVICE_TO_DELTE". It toasts only
     * when that state reports playing, then always reloads the artist's songs.
     */
    @Subscribe(tags = {
            @Tag("SERVICE_TO_DELTE")
    },
            thread = EventThread.MAIN_THREAD)
    public void requestData(PlaybackState state) {
        if (state.isPlaying()) {
            ToastUtils.showToast(this,getString(R.string.song_deleted_toast));
        }
        SongRepository.getInstance().loadArtistSongs(artistKey,this);
    }
    @Override
    protected void initTitleBar() {

        // The play button, queue button and bar body all route to this activity's onClick, which
        // switches on view id.
        songIcon = findViewById(R.id.play_song_icon);
        songName = findViewById(R.id.play_song_name);
        songArtist = findViewById(R.id.play_song_artist);
        playButton = findViewById(R.id.play_song_action);
        playButton.setOnClickListener(this);
        playListButton = findViewById(R.id.play_list);
        playListButton.setOnClickListener(this);
        playLayout = findViewById(R.id.play_layout);
        playLayout.setOnClickListener(this);


        // The artist image goes into the album_list_icon view because this screen inflates
        // album_list_layout.
        artistIcon = findViewById(R.id.album_list_icon);
        songsList = findViewById(R.id.album_songs_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        songsList.setLayoutManager(linearLayoutManager);
        songsList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // The adapter receives the songs field; onSongsLoaded keeps refilling that same object
        // rather than replacing it.
        songAdapter = new SongsAdapter(songs, this);
        songAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Queues the whole artist list and starts at the tapped row, so row index 0 plays
                // the first song.
                PlayController.getInstance().addSongsToList(songs,i);
            }
        });
        songsList.setAdapter(songAdapter);
        shuffleButton = findViewById(R.id.album_list_shuffle);
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat mode is set to 0 before the list is queued from index 0.
                PlayController.getInstance().setRepeatMode(0);
                PlayController.getInstance().addSongsToList(songs,0);
            }
        });


        getTitleView().setLeftImageDrawable(getResources().getDrawable(
                R.drawable.ic_back));
        getTitleView().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onSongsLoaded(List<SongBean> songList) {
        // Refills in place so the list object shared with the adapter and the click handlers stays
        // the current one. A new empty result leaves the list empty.
        songs.clear();
        songs.addAll(songList);
        songAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_song_action:
                // The controller's state decides between pause and play, and the icon is flipped
                // right away.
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
                // Shows the controller's whole queue, not just this artist's songs.
                PlayListPopup.showPlayListPopup(this, v, PlayController.getInstance().getSongs());
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both registrations from onCreate.
        RxBus.get().unregister(this);
        PlayController.getInstance().removeListener(this);
    }

    @Override
    public void onProgressUpdate(int currentTime, int totalTime) {

    }

    @Override
    public void onSongChanged(SongBean song, boolean playing) {
        // Updates the bar text, image and play icon, and has the adapter mark the playing song.
        showSong(song);
        updatePlayButton(playing);
        songAdapter.setPlayingSong(song);
    }

    public void showSong(SongBean item) {
        // With no song, the bar is cleared and the default singer image shown.
        if (item == null) {
            songName.setText("");
            songArtist.setText("");
            Picasso.with(this).load(R.drawable.singer_default).into(songIcon);
            return;
        }
        songName.setText(item.getTitle());
        songArtist.setText(item.getArtist());
        // Prefers the song's album art file, with the default image as the loading placeholder.
        if (!StringUtils.isEmpty(item.getAlbumsPath())){
            Picasso.with(this).load(new File(item.getAlbumsPath())).placeholder(R.drawable.singer_default).into(songIcon);
        }else{
            Picasso.with(this).load(R.drawable.singer_default).into(songIcon);
        }
    }

    private void updatePlayButton(boolean playing) {
        // The pause icon means playback is running; the play icon means it is stopped or paused.
        if (playing) {
            playButton.setImageResource(R.drawable.ic_pause);
        } else {
            playButton.setImageResource(R.drawable.ic_play);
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
