package com.cyrelia.mp3player.listener;

import com.cyrelia.mp3player.entity.SongBean;

import java.util.List;

/**
 * Receives the songs SongRepository loads, on the caller's thread.
 */
public interface SongListListener {

    void onSongsLoaded(List<SongBean> songs);
}
