/*
 * A process-wide singleton that turns UI requests into events posted on RxBus under string tags,
 * and caches the playback state that comes back as local broadcasts. The constructor registers an
 * UpdateReceiver for two actions, which PlayState.notifyPlayDuration and PlayState.updatePlayUi
 * send. Progress broadcasts go to every listener's onProgressUpdate. UI broadcasts first overwrite
 * the cached song, playing and love flags, then call onSongChanged on every listener. init must
 * run before getInstance returns anything other than null.
 */
package com.cyrelia.mp3player.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.hwangjr.rxbus.RxBus;
import com.cyrelia.mp3player.entity.SongBean;
import com.cyrelia.mp3player.entity.SongListBean;
import com.cyrelia.mp3player.entity.SongListBeanDao;
import com.cyrelia.mp3player.listener.PlayStateListener;
import com.cyrelia.mp3player.main.AppContext;
import com.cyrelia.mp3player.audio.PlayerService;
import com.cyrelia.mp3player.state.PlaybackState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayController {
    private static PlayController instance;
    /**
     * Static and keyed by an owner object, so putting an existing key replaces that owner's
     * listener, and an entry stays until removeListener is called with the same key.
     */
    private static Map<Object, PlayStateListener> listeners = new HashMap<>();
    private Context context;
    private boolean isPlaying = false;
    private SongBean currentSong;
    private boolean isLove = false;
    /**
     * Each posting method assigns a fresh PlaybackState before it posts, so an object already
     * handed to subscribers is never modified by a later call.
     */
    PlaybackState event = new PlaybackState();

    private PlayController(Context context) {
        this.context = context;
        receiver = new UpdateReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, createIntentFilter());
    }

    /**
     * Only the first call creates the instance, so a later call with another context is ignored
     * and the receiver stays registered on the first context.
     */
    public static synchronized void init(Context context) {
        if(instance == null)
            synchronized (PlayController.class) {
                instance = new PlayController(context);
            }
    }

    public static synchronized PlayController getInstance() {
        return instance;
    }

    public void addListener(Object obj, PlayStateListener listener) {
        listeners.put(obj, listener);
        // The init event is posted on every add, including one that only replaces an existing key.
        postProjectInit();
    }

    public void removeListener(Object obj) {
        listeners.remove(obj);
    }

    private void postProjectInit() {
        event= new PlaybackState();
        RxBus.get().post("ALL_PROJECT_INIT",event);
    }

    /**
     * The play flag travels in the event's playing field next to the song.
     */
    public void addSongToNext(SongBean songBean, boolean play){
        event = new PlaybackState();
        event.setCurrentSong(songBean);
        event.setPlaying(play);
        RxBus.get().post("ADD_SONGS_TO_NEXT_ONE",event);
    }

    public void playSong(SongBean songBean){
        event= new PlaybackState();
        event.setCurrentSong(songBean);
        RxBus.get().post("PLAY_BEAN_SONG", event);
    }

    /**
     * Null entries are dropped before posting, and position is passed on as given with no bounds
     * check against the filtered list.
     */
    public void addSongsToList(List<SongBean> songBeanList, int position){
        List<SongBean> playList = new ArrayList<>();
        for(SongBean item : songBeanList){
            if (item != null) {
                playList.add(item);
            }
        }
        PlaybackState listEvent = new PlaybackState();
        listEvent.setPlayList(playList);
        listEvent.setPosition(position);
        RxBus.get().post("ADD_SONGS_TO_LIST", listEvent);
    }

    public void pause(){
        event= new PlaybackState();
        event.setPlaying(false);
        RxBus.get().post("PLAY_ACTION",event);
    }
    /**
     * play and pause share the PLAY_ACTION tag, so only the playing flag tells subscribers which
     * one was asked for.
     */
    public void play(){
        event= new PlaybackState();
        event.setPlaying(true);
        RxBus.get().post("PLAY_ACTION",event);
    }

    public void playPrevious() {
        event= new PlaybackState();
        // -1 asks PlayService for the previous song
        event.setPosition(-1);
        RxBus.get().post("STICK_INDEX_SONGS",event);
    }

    public void playNext() {
        event= new PlaybackState();
        // -2 asks PlayService for the next song
        event.setPosition(-2);
        RxBus.get().post("STICK_INDEX_SONGS",event);
    }

    /**
     * Shares the STICK_INDEX_SONGS tag and the position field with playPrevious and playNext,
     * which put -1 and -2 in that field.
     */
    public void playAt(int position) {
        event= new PlaybackState();
        event.setPosition(position);
        RxBus.get().post("STICK_INDEX_SONGS",event);
    }
    /**
     * The repeat mode is carried in the event's position field, since it is the event's integer
     * slot.
     */
    public void setRepeatMode(int repeatMode){
        event= new PlaybackState();
        event.setPosition(repeatMode);
        RxBus.get().post("SET_REPEAT_MODE", event);
    }

    /**
     * The love flag is carried in the event's playing field.
     */
    public void setLove(boolean love){
        event= new PlaybackState();
        event.setPlaying(love);
        RxBus.get().post("LOVE_SONG",event);
    }

    /**
     * Returns PlayState's own list object, so changes made through it alter the queue that
     * PlayState holds and saves.
     */
    public List<SongBean> getSongs() {
        return PlayState.getInstance().getSongs();
    }

    /**
     * Inserts a new list only when no row has this name, so repeating a name leaves the database
     * unchanged.
     */
    public void createSongList(String listName) {
        SongListBeanDao songListDao = AppContext.getDaoSession().getSongListBeanDao();
        SongListBean songListBean = songListDao.queryBuilder()
                .where(SongListBeanDao.Properties.ListName.eq(listName))
                .unique();
        if(songListBean==null)  {
            SongListBean bean = new SongListBean();
            bean.setListName(listName);
            songListDao.insert(bean);
        }
    }
    /**
     * These three getters return values cached by the last UPDATE_PLAY_UI broadcast, and until one
     * arrives they are false, null and false.
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    public SongBean getCurrentSong() {
        return currentSong;
    }


    public boolean isLove() {
        return isLove;
    }

    public void clearList(){
        PlaybackState clearEvent = new PlaybackState();
        RxBus.get().post("CLEAR_LIST",clearEvent);
    }

    public void deleteSong(SongBean songBean){
        List<SongBean> songBeanList = new ArrayList<>();
        songBeanList.add(songBean);
        deleteSongs(songBeanList);
    }

    public void deleteSongs(List<SongBean> songBeanList){
        PlaybackState deleteEvent = new PlaybackState();
        deleteEvent.setPlayList(songBeanList);
        RxBus.get().post("DELETE_SONGS",deleteEvent);
    }

    /**
     * The playing flag marks whether the deleted song is the current one. For example, deleting a
     * song with id 7 while song 7 is current sends true, and so does any delete while no song is
     * cached.
     */
    public void deleteFromPlayList(SongBean songBean){
        PlaybackState deleteEvent = new PlaybackState();
        deleteEvent.setCurrentSong(songBean);
        deleteEvent.setPlaying(currentSong==null || songBean.getId().equals(currentSong.getId()));
        RxBus.get().post("DELETE_SONGS_FROM_PLAY_LIST",deleteEvent);
    }

    public void setCurrentPosition(int position){
        PlaybackState positionEvent = new PlaybackState();
        positionEvent.setPosition(position);
        RxBus.get().post("SET_CUR_PLAY_POSTION",positionEvent);
    }
    /**
     * Calls the service directly instead of using the bus, and any exception it throws is printed
     * and swallowed. That includes a NullPointerException when getInstance returns null.
     */
    public void saveState() {
        try {
            PlayerService.getInstance().saveState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the thread that LocalBroadcastManager uses to deliver broadcasts, which is the main
     * thread.
     */
    private void dispatchDuration(int curDur, int totalDur) {
        for (Map.Entry<Object, PlayStateListener> entry : listeners.entrySet()) {
            entry.getValue().onProgressUpdate(curDur, totalDur);
        }
    }

    /**
     * State is cached before listeners run, so getters called inside onSongChanged already return
     * the new values.
     */
    private void dispatchUi(SongBean bean,boolean playing,boolean isLove) {
        this.currentSong = bean;
        this.isPlaying = playing;
        this.isLove = isLove;
        for (Map.Entry<Object, PlayStateListener> entry : listeners.entrySet()) {
            entry.getValue().onSongChanged(bean,playing);
            Log.d("PureMusic", "updateUI: ACT is : " + entry.getKey());
        }
    }
    private UpdateReceiver receiver;
    /**
     * These action strings must match the ones PlayState puts in its intents, or the receiver
     * never fires.
     */
    private IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("updatePlayDuration");
        filter.addAction("UPDATE_PLAY_UI");
        return filter;
    }
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if ("updatePlayDuration".equalsIgnoreCase(action)) {
                // Missing extras default to 0, so listeners may see a total duration of 0.
                int curDur = intent.getIntExtra("curDur", 0);
                int allDur = intent.getIntExtra("allDur", 0);
                dispatchDuration(curDur, allDur);
                return;
            }
            if ("UPDATE_PLAY_UI".equalsIgnoreCase(action)) {
                // The song may be null, because PlayState.updatePlayUi accepts a null song, and
                // listeners then receive null.
                SongBean data = intent.getParcelableExtra("data");
                boolean isPlaying = intent.getBooleanExtra("isPlaying", false);
                boolean isLove = intent.getBooleanExtra("isLove", false);
                dispatchUi(data,isPlaying,isLove);
                return;
            }
        }
    }


}
