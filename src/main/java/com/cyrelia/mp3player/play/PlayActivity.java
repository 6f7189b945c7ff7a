/*
 * Full-screen player page: shows the current song's title, artist, duration, progress and favorite
 * mark, and sends play, pause, previous, next, seek, repeat mode and favorite actions to
 * PlayController. It registers as a PlayController listener in onCreate and removes itself in
 * onDestroy; the controller pushes onSongChanged, which redraws the song through showSong, and
 * onProgressUpdate, which moves the seek bar. Views are bound in initTitleBar, so that must run
 * before loadData or any callback touches them. The seeking flag holds the bar still while the
 * user drags it, while the progress text keeps updating.
 */
package com.cyrelia.mp3player.play;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.base.BaseComponent;
import com.cyrelia.mp3player.entity.SongBean;
import com.cyrelia.mp3player.listener.PlayStateListener;
import com.cyrelia.mp3player.library.util.ActivityLauncher;
import com.cyrelia.mp3player.main.SoundActivity;
import com.cyrelia.mp3player.player.PlayController;
import com.cyrelia.mp3player.player.PlayListPopup;
import com.cyrelia.mp3player.player.PlayState;
import com.cyrelia.mp3player.player.PopupMenuHelper;

import static com.cyrelia.mp3player.player.DateFormatUtils.formatTime;

public class PlayActivity extends BaseComponent implements View.OnClickListener, PlayStateListener {

    /**
     * Its maximum is set to each song's duration, so bar progress and playback position use the
     * same units.
     */
    private SeekBar seekBar;

    private TextView progressText;
    private TextView durationText;
    private ImageView albumImage;
    private TextView nameText;
    private TextView artistText;
    private ImageView playModeButton;
    private ImageView playButton;
    private ImageView lastButton;
    private ImageView nextButton;
    private ImageView favoriteButton;
    private TextView eqButton;

    private LinearLayout background;

    /**
     * True only between the start and end of a drag; onProgressUpdate leaves the bar alone while
     * it is set.
     */
    private boolean seeking = false;
    /**
     * Last position pushed by the controller, used to set the progress text on pause.
     */
    private int currentProgress;

    @Override
    protected boolean skipsBackground() {
        return true;
    }

    static {
        // Runs once when the class loads, before any layout is inflated, so AppCompat can load
        // vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_layout);
        // The base title bar is hidden; this page has its own back button.
        getTitleView().setVisibility(View.GONE);
        // Paired with removeListener in onDestroy.
        PlayController.getInstance().addListener(this, this);
    }

    @Override
    protected void loadData() {
        progressText.setText(formatTime(0));
    }

    @Override
    protected void initTitleBar() {
        background = findViewById(R.id.play_background);
        albumImage = findViewById(R.id.image_view_album);
        nameText = findViewById(R.id.text_view_name);
        artistText = findViewById(R.id.text_view_artist);
        durationText = findViewById(R.id.text_view_duration);
        progressText = findViewById(R.id.text_view_progress);
        seekBar = findViewById(R.id.seek_bar);
        // SRC_IN keeps the shape of the track and thumb but paints them white.
        seekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; setProgress from onProgressUpdate fires this with fromUser
                // false, so playback updates never seek back into the player.
                if (fromUser) {
                    if (PlayController.getInstance().isPlaying()) {
                        PlayController.getInstance().setCurrentPosition(progress);
                        progressText.setText(formatTime(progress));
                    } else {
                        progressText.setText(formatTime(progress));
                        PlayController.getInstance().setCurrentPosition(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Setting the flag stops onProgressUpdate from pulling the thumb out from under
                // the finger.
                seeking = true;
                progressText.setText(formatTime(seekBar.getProgress()));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                progressText.setText(formatTime(seekBar.getProgress()));
            }
        });
        playModeButton = findViewById(R.id.button_play_mode_toggle);
        playButton = findViewById(R.id.button_play_toggle);
        lastButton = findViewById(R.id.button_play_last);
        nextButton = findViewById(R.id.button_play_next);
        favoriteButton = findViewById(R.id.button_favorite_toggle);
        eqButton = findViewById(R.id.button_eq_toggle);
        eqButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        lastButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        playModeButton.setOnClickListener(this);
        // 设置播放模式图标
        updatePlayModeIcon(PlayState.getInstance().getRepeatMode());

        findViewById(R.id.play_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayActivity.this.finish();
            }
        });

        findViewById(R.id.play_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup gets the controller's current song list, not a list held by this page.
                PlayListPopup.showPlayListPopup(PlayActivity.this, v, PlayController.getInstance().getSongs());
            }
        });
    }

    /**
     * A null song blanks the text, shows the empty heart and removes the favorite click listener
     * so tapping does nothing. Otherwise each call sets new listeners that capture this song,
     * replacing the ones from the previous call.
     */
    public void showSong(final SongBean song) {
        if (song == null) {
            nameText.setText("");
            artistText.setText("");
            durationText.setText(formatTime(0));
            progressText.setText(formatTime(0));
            favoriteButton.setImageResource(R.drawable.ic_favorite_no);
            favoriteButton.setOnClickListener(null);
            return;
        }
        findViewById(R.id.image_button_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenuHelper.showPopupMenu(PlayActivity.this, v, song);
            }
        });
        nameText.setText(song.getTitle());
        artistText.setText(song.getArtist());
        durationText.setText(formatTime(song.getDuration()));
        // For example, with a duration of 180000 a thumb dragged to the middle reports 90000,
        // which is passed straight to setCurrentPosition.
        seekBar.setMax(song.getDuration());
        // The favorite state comes from the controller, not from the song object; each click sets
        // the opposite value, and the icon is redrawn only on the next showSong call.
        if (PlayController.getInstance().isLove()) {
            favoriteButton.setImageResource(R.drawable.new_favorite_icon);
            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayController.getInstance().setLove(false);
                }
            });
        } else {
            favoriteButton.setImageResource(R.drawable.new_favorite_icon_half);
            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayController.getInstance().setLove(true);
                }
            });
        }

    }

    @Override
    public void onProgressUpdate(int progress, int duration) {
        // The text and currentProgress follow playback even during a drag; only the bar is held.
        progressText.setText(formatTime(progress));
        this.currentProgress = progress;
        if (seeking) {
            return;
        }
        // The animated setProgress(int, boolean) exists only from API 24 (N); older versions jump
        // without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            seekBar.setProgress(progress, true);
        else seekBar.setProgress(progress);
    }

    @Override
    public void onSongChanged(SongBean song, boolean playing) {
        showSong(song);
        updatePlayIcon(playing);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_eq_toggle:
                ActivityLauncher.startActivity(this, SoundActivity.class);
                break;
            case R.id.button_play_last:
                PlayController.getInstance().playPrevious();
                break;
            case R.id.button_play_mode_toggle:
                setPlayMode(PlayState.getInstance().getRepeatMode());
                break;
            case R.id.button_play_next:
                PlayController.getInstance().playNext();
                break;
            case R.id.button_play_toggle:
                // Pausing redraws the text from the last pushed position; playing switches the
                // icon before calling play.
                if (PlayController.getInstance().isPlaying()) {
                    PlayController.getInstance().pause();
                    progressText.setText(formatTime(currentProgress));
                    updatePlayIcon(false);
                } else {
                    updatePlayIcon(true);
                    PlayController.getInstance().play();
                }
                break;
        }
    }

    /**
     * Mode 1 shows the list icon, 2 the single icon, and any other value, 0 included, the shuffle
     * icon.
     */
    private void updatePlayModeIcon(int playMode) {
        if (playMode == 1) {
            playModeButton.setImageResource(R.drawable.ic_play_mode_list);
        } else if (playMode == 2) {
            playModeButton.setImageResource(R.drawable.ic_play_mode_single);
        } else {
            playModeButton.setImageResource(R.drawable.ic_play_mode_shuffle);
        }
    }

    /**
     * Cycles 1 to 0, 2 to 1 and anything else to 2; starting from 0 the clicks go 0, 2, 1, 0, so
     * the icon runs shuffle, single, list, shuffle. The icon is set here directly, not read back
     * from PlayState.
     */
    private void setPlayMode(int currentMode) {
        if (currentMode == 1) {
            PlayController.getInstance().setRepeatMode(0);
            updatePlayModeIcon(0);
        } else if (currentMode == 2) {
            PlayController.getInstance().setRepeatMode(1);
            updatePlayModeIcon(1);
        } else {
            PlayController.getInstance().setRepeatMode(2);
            updatePlayModeIcon(2);
        }
    }

    private void updatePlayIcon(boolean playing) {
        if (playing)
            playButton.setImageResource(R.drawable.music_btn_pause_large);
        else
            playButton.setImageResource(R.drawable.music_btn_play_large);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the controller calling back into this finished activity's views.
        PlayController.getInstance().removeListener(this);
    }

    @Override
    protected String getPageTitle() {
        return "Music Detail";
    }
}
