/*
 * Plain mutable holder for what the player is doing: its place in which list, which song, and
 * whether it is playing. Each field has a getter and setter, with no checks between fields.
 */
package com.cyrelia.mp3player.state;

import com.cyrelia.mp3player.entity.SongBean;

import java.util.List;

public class PlaybackState {

    //current position of the list
    private int position;

    //current song
    private SongBean currentSong;

    //current play list
    private List<SongBean> playList;

    //is playing or not
    private boolean playing;

    /**
     * Nothing keeps position within playList's bounds or in step with currentSong, so callers must
     * set these fields together.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public SongBean getCurrentSong() {
        return currentSong;
    }

    public void setCurrentSong(SongBean currentSong) {
        this.currentSong = currentSong;
    }

    public List<SongBean> getPlayList() {
        return playList;
    }

    public void setPlayList(List<SongBean> playList) {
        this.playList = playList;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
