/*
 * Shows the songs of one album with a cover image, a shuffle button and a mini player bar for
 * whatever PlayController is playing. The album key, cover URL and local cover path arrive as
 * intent extras, and loadData picks the cover source and asks SongRepository for the album's
 * songs. The songs come back through onSongsLoaded into the same list the SongsAdapter was built
 * with. onCreate registers the activity with RxBus and as a PlayController listener, and onDestroy
 * removes both; PlayController then drives the mini bar through onSongChanged. Views are only
 * looked up in initTitleBar, so loadData and every callback depend on that method having run
 * first.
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

public class AlbumListActivity extends BaseComponent implements View.OnClickListener, SongListListener, PlayStateListener {

    /**
     * Stores the three values under the keys "data", "url" and "path" that onCreate reads back.
     * url and path may be null or empty, and loadData falls back to the default cover in that
     * case.
     */
    public static void start(Context context, String data, String url,String path) {
        Intent intent = new Intent(context, AlbumListActivity.class);
        intent.putExtra("data",data);
        intent.putExtra("url",url);
        intent.putExtra("path",path);
        context.startActivity(intent);
    }

    private ArrayList<SongBean> songs = new ArrayList<>();
    private SongsAdapter songAdapter;
    private RecyclerView songsList;
    private TextView shuffleButton;
    private ImageView albumIcon;

    private String albumKey;
    private String albumUrl;
    private String localPath;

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
        // The album key is used both as the page title and as the query key passed to
        // SongRepository.
        albumKey = getIntent().getStringExtra("data");
        albumUrl = getIntent().getStringExtra("url");
        localPath = getIntent().getStringExtra("path");
        setTitleText(albumKey);
        // Registering lets requestData receive bus events; this call and the PlayController
        // listener below are removed again in onDestroy, so the calls must stay paired.
        RxBus.get().register(this);
        PlayController.getInstance().addListener(this,this);
    }

    @Override
    protected void loadData() {
        // A local path wins over the URL, the URL is used only when the path is empty, and with
        // neither the default album drawable is shown. For example, an empty path with a URL set
        // loads the network image, and when both are set the file is loaded.
        if (StringUtils.isEmpty(localPath) && !StringUtils.isEmpty(albumUrl)){
            Picasso.with(this).load(albumUrl).placeholder(R.drawable.default_record_album).into(albumIcon);
        }else if (!StringUtils.isEmpty(localPath)){
            Picasso.with(this).load(new File(localPath)).placeholder(R.drawable.default_record_album).into(albumIcon);
        }else {
            Picasso.with(this).load(R.drawable.default_record_album).into(albumIcon);
        }
        // This activity is passed as the SongListListener, so the album's songs arrive through
        // onSongsLoaded.
        SongRepository.getInstance().loadAlbumSongs(albumKey,this);
    }
    /**
     * Runs on the main thread for each PlaybackState posted under the "SERVICE_TO_DELTE" tag. It
     * shows the song-deleted toast only when that state reports playing, and in every case it
     * reloads the album so the list reflects the change.
     */
    @Subscribe(tags = {
            @Tag("SERVICE_TO_DELTE")
    },
            thread = EventThread.MAIN_THREAD)
    public void requestData(PlaybackState state) {
        if (state.isPlaying()) {
            ToastUtils.showToast(this,getString(R.string.song_deleted_toast));
        }
        SongRepository.getInstance().loadAlbumSongs(albumKey,this);
    }
    @Override
    protected void initTitleBar() {

        // The three mini bar controls share this activity as their click listener, and onClick
        // tells them apart by view id.
        songIcon = findViewById(R.id.play_song_icon);
        songName = findViewById(R.id.play_song_name);
        songArtist = findViewById(R.id.play_song_artist);
        playButton = findViewById(R.id.play_song_action);
        playButton.setOnClickListener(this);
        playListButton = findViewById(R.id.play_list);
        playListButton.setOnClickListener(this);
        playLayout = findViewById(R.id.play_layout);
        playLayout.setOnClickListener(this);


        // albumIcon is assigned here, and loadData loads the cover into it, so this method must
        // run before loadData.
        albumIcon = findViewById(R.id.album_list_icon);
        songsList = findViewById(R.id.album_songs_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        songsList.setLayoutManager(linearLayoutManager);
        songsList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // The adapter is built around the songs field itself, which onSongsLoaded refills in
        // place.
        songAdapter = new SongsAdapter(songs, this);
        songAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Hands the whole visible list plus the tapped position to PlayController. Tapping
                // the third row (i = 2) queues every album song and starts from that one.
                PlayController.getInstance().addSongsToList(songs,i);
            }
        });
        songsList.setAdapter(songAdapter);
        shuffleButton = findViewById(R.id.album_list_shuffle);
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets PlayController's repeat mode to 0, then queues the full list starting at
                // index 0, the first song.
                PlayController.getInstance().setRepeatMode(0);
                PlayController.getInstance().addSongsToList(songs,0);
            }
        });


        // The title bar back arrow only finishes this activity.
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
        // Clearing and adding in place, instead of assigning a new list, keeps current the object
        // handed to the SongsAdapter constructor and read by the click handlers.
        // notifyDataSetChanged then redraws every row.
        songs.clear();
        songs.addAll(songList);
        songAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_song_action:
                // Toggles based on the controller's current state, not on the button icon, and
                // changes the icon at once instead of waiting for onSongChanged.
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
                // The popup shows the controller's current queue, which need not match this
                // album's songs.
                PlayListPopup.showPlayListPopup(this, v, PlayController.getInstance().getSongs());
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes exactly what onCreate registered, so the bus and the controller stop calling
        // into a destroyed activity.
        RxBus.get().unregister(this);
        PlayController.getInstance().removeListener(this);
    }

    @Override
    public void onProgressUpdate(int currentTime, int totalTime) {

    }

    @Override
    public void onSongChanged(SongBean song, boolean playing) {
        // Refreshes the mini bar and the play icon, and lets the adapter mark the song now
        // playing.
        showSong(song);
        updatePlayButton(playing);
        songAdapter.setPlayingSong(song);
    }

    public void showSong(SongBean item) {
        // A null song resets the bar to empty text and the default singer image.
        if (item == null) {
            songName.setText("");
            songArtist.setText("");
            Picasso.with(this).load(R.drawable.singer_default).into(songIcon);
            return;
        }
        songName.setText(item.getTitle());
        songArtist.setText(item.getArtist());

        // The album art file is loaded when a path exists, with the default singer image shown
        // while it loads. Without a path, the default image is loaded directly.
        if (!StringUtils.isEmpty(item.getAlbumsPath())){
            Picasso.with(this).load(new File(item.getAlbumsPath())).placeholder(R.drawable.singer_default).into(songIcon);
        }else{
            Picasso.with(this).load(R.drawable.singer_default).into(songIcon);
        }
    }

    private void updatePlayButton(boolean playing) {
        // Shows the pause icon while playing and the play icon otherwise, so the icon always
        // offers the opposite action.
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
