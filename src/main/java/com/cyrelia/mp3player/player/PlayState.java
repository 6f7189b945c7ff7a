/*
 * A singleton holding the play queue, the current song and the playing flag. It also sends the
 * local broadcasts that PlayController's receiver turns into listener callbacks. Named song lists
 * are read and written through the greenDAO session from AppContext. Play position and repeat mode
 * live in the app preferences, and the queue is saved and loaded through ObjectFileStore. init
 * should run first, because a lazily built instance otherwise gets a null context and its
 * broadcast and preference calls have nothing to use.
 */
package com.cyrelia.mp3player.player;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.hwangjr.rxbus.RxBus;
import com.cyrelia.mp3player.entity.SongBean;
import com.cyrelia.mp3player.entity.SongBeanDao;
import com.cyrelia.mp3player.entity.SongListBean;
import com.cyrelia.mp3player.entity.SongListBeanDao;
import com.cyrelia.mp3player.library.util.ObjectFileStore;
import com.cyrelia.mp3player.main.AppContext;
import com.cyrelia.mp3player.state.PlaybackState;

import java.util.ArrayList;
import java.util.List;

/**
 * DESC:数据保存类
 */

public class PlayState {
    private static PlayState instance;
    /**
     * Static and assigned by the constructor, so every construction overwrites the shared context.
     */
    private static  AppContext appContext;
    private boolean playing = false;
    private SongBean currentSong;
    private ArrayList<SongBean> songs = new ArrayList<>();
    private PlayState(AppContext appContext){
        this.appContext = appContext;
    }
    public static synchronized void init(AppContext appContext) {
        if(instance == null)
            synchronized (PlayController.class){
                instance = new PlayState(appContext);
            }
    }
    public static synchronized PlayState getInstance() {
        if (instance == null) {
            instance = new PlayState(appContext);
        }
        return instance;
    }

    /**
     * The extra keys match the ones PlayController's receiver reads for progress updates.
     */
    public void notifyPlayDuration(int curDur,int allDur){
        Intent intent = new Intent("updatePlayDuration");
        intent.putExtra("curDur", curDur);
        intent.putExtra("allDur", allDur);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    /**
     * Caches the song, then sets the love flag by looking up the song's id in the list with the
     * fixed name below. A null song gives a false love flag and a null data extra.
     */
    public void updatePlayUi(SongBean songBean,boolean playing){
        currentSong = songBean;
        boolean isLove = false;
        if(songBean!=null){
            isLove = getInstance().isSongInList(songBean.getId(),"\u6211\u559c\u6b22");
        }

        Intent intent = new Intent("UPDATE_PLAY_UI");
        intent.putExtra("data",songBean);
        intent.putExtra("isPlaying", playing);
        intent.putExtra("isLove", isLove);

        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    public SongBean getCurrentSong(){
        return currentSong;
    }

    public void addSongToList(SongBean songBean,boolean add,String listName){
        List<SongBean> songBeanList = new ArrayList<>();
        songBeanList.add(songBean);
        saveToSongList(songBeanList,add,listName);
    }

    /**
     * With add true, missing ids are appended. With add false, present ids are removed. For
     * example, a stored list [1,2] with songs 2 and 3 becomes [1,2,3] when adding, or [1] when
     * removing. A missing list is created, and it stays empty when add is false.
     * SERVICE_TO_ADDBILL is posted in both branches.
     */
    public void  saveToSongList(List<SongBean> songBeanList,boolean add,String listName){
        SongListBeanDao songListDao = AppContext.getDaoSession().getSongListBeanDao();
        SongListBean songListBean = songListDao.queryBuilder()
                .where(SongListBeanDao.Properties.ListName.eq(listName))
                .unique();
        if(songListBean!=null)  {
            ArrayList<Long> mSongBeanList = songListBean.getMSongBeanList();
            for(SongBean item : songBeanList){
                if(mSongBeanList.contains(item.getId())){
                    if(!add)
                        mSongBeanList.remove(item.getId());
                }else{
                    if(add){
                        mSongBeanList.add(item.getId());
                    }
                }
            }
            songListBean.setMSongBeanList(mSongBeanList);
            songListDao.update(songListBean);
        }else{
            SongListBean bean = new SongListBean();
            bean.setListName(listName);
            ArrayList<Long> songBeanListIds = new ArrayList<>();
            if(add) {
                for(SongBean item : songBeanList){
                    songBeanListIds.add(item.getId());
                }
            }
            bean.setMSongBeanList(songBeanListIds);
            songListDao.insert(bean);
        }
        RxBus.get().post("SERVICE_TO_ADDBILL",new PlaybackState());

    }
    /**
     * Returns false both when the list does not exist and when the id is absent from it.
     */
    public boolean isSongInList(Long id,String listName){
        SongListBeanDao songListDao = AppContext.getDaoSession().getSongListBeanDao();
        SongListBean songListBean = songListDao.queryBuilder()
                .where(SongListBeanDao.Properties.ListName.eq(listName))
                .unique();
        if(songListBean!=null){
            return songListBean.getMSongBeanList().contains(id);
        }else {
            return false;
        }
    }
    /**
     * commit writes synchronously on the calling thread, and getCurrentPosition reads the same key
     * with a default of 0.
     */
    public void saveCurrentPosition(int position){
        appContext.getPreferences()
                .edit()
                .putInt("PLAY_CURRENT_POSTION",position)
                .commit();
    }
    public int getCurrentPosition(){
        return appContext.getPreferences().getInt("PLAY_CURRENT_POSTION",0);
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Returns the live list, so callers' edits change the queue and what saveSongs writes.
     */
    public ArrayList<SongBean> getSongs() {
        return songs;
    }

    public int getRepeatMode(){
        // repeat mode 1 is the default
        return appContext.getPreferences().getInt("RepeatMode",1);
    }

    /**
     * Saved under the same key that loadSongs reads.
     */
    public void saveSongs(){
        ObjectFileStore.saveObject(songs,"songsList");
    }
    /**
     * Replaces songs with the saved list, so a service started again in the same process does not
     * queue every song twice.
     */
    public void loadSongs(){
        List<SongBean> savedList = ObjectFileStore.loadList("songsList",SongBean.class);
        // A null load leaves the current queue as it is.
        if(savedList!=null) {
            songs.clear();
            songs.addAll(savedList);
        }
    }

    /**
     * Looks up the stored row by id, and does nothing if that song is not in the database.
     */
    public void updateLastPlayTime(SongBean songBean) {
        SongBeanDao songDao = AppContext.getDaoSession().getSongBeanDao();
        SongBean bean = songDao.queryBuilder().where(SongBeanDao.Properties.Id.eq(songBean.getId()))
                .unique();
        if(bean!=null){
            // Stored as wall-clock milliseconds since the epoch.
            bean.setLastPlayTime(System.currentTimeMillis());
            songDao.update(bean);
        }
    }
}
