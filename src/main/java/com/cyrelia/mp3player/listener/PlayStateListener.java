package com.cyrelia.mp3player.listener;

import com.cyrelia.mp3player.entity.SongBean;

/**
 * Receives the play state that PlayController mirrors from PlayState's local broadcasts.
 */
public interface PlayStateListener {

    void onSongChanged(SongBean song, boolean playing);

    void onProgressUpdate(int progress, int duration);
}
