/*
 * Serves songs, playlists and alarms from the greenDAO session held by AppContext. Each method
 * runs its query and passes the result to the listener or callback before returning, so callers
 * such as TabListFragment see onSongsLoaded run inside their own call. The only state is the
 * lazily created singleton.
 */
package com.cyrelia.mp3player.player;

import android.content.Context;
import android.os.Environment;

import com.cyrelia.mp3player.callback.AlarmBeanCallback;
import com.cyrelia.mp3player.entity.SongBean;
import com.cyrelia.mp3player.entity.SongBeanDao;
import com.cyrelia.mp3player.entity.SongListBean;
import com.cyrelia.mp3player.entity.SongListBeanDao;
import com.cyrelia.mp3player.listener.SongListListener;
import com.cyrelia.mp3player.main.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads songs, play lists and alarms from the database. Every method answers synchronously on the
 * caller's thread.
 */
public class SongRepository {

    private static SongRepository instance;

    public static synchronized SongRepository getInstance() {
        if (instance == null) {
            instance = new SongRepository();
        }
        return instance;
    }

    /**
     * Fetched on every call, so each query uses the session AppContext holds at that moment.
     */
    private SongBeanDao songDao() {
        return AppContext.getDaoSession().getSongBeanDao();
    }

    public void load(SongListListener listener) {
        listener.onSongsLoaded(songDao().loadAll());
    }

    public void loadLocalSongs(Context context, SongListListener listener) {
        // Gives every stored song, the same as load.
        load(listener);
    }

    /**
     * The songs of the list in the list's order. Ids whose song is gone are skipped; an unknown
     * list gives an empty result.
     */
    public void loadPlaylistSongs(String listName, SongListListener listener) {
        // greenDAO's unique() throws if more than one list has this name, so list names must be
        // unique.
        SongListBean songList = AppContext.getDaoSession().getSongListBeanDao().queryBuilder()
                .where(SongListBeanDao.Properties.ListName.eq(listName))
                .unique();
        List<SongBean> songs = new ArrayList<>();
        if (songList != null) {
            for (Long id : songList.getMSongBeanList()) {
                // One load per id, keeping the order of the stored id list.
                SongBean song = songDao().load(id);
                if (song != null) {
                    songs.add(song);
                }
            }
        }
        listener.onSongsLoaded(songs);
    }

    public void loadAlbumSongs(String albumName, SongListListener listener) {
        // An exact match on the album name; artist below works the same way.
        listener.onSongsLoaded(songDao().queryBuilder()
                .where(SongBeanDao.Properties.Albums.eq(albumName))
                .list());
    }

    public void loadArtistSongs(String artist, SongListListener listener) {
        listener.onSongsLoaded(songDao().queryBuilder()
                .where(SongBeanDao.Properties.Artist.eq(artist))
                .list());
    }

    /**
     * Songs whose file sits directly in folderPath, not in its subfolders.
     */
    public void loadSongsByFolder(String folderPath, SongListListener listener) {
        // The LIKE prefix fetches the whole subtree; the parent check then keeps only direct
        // children: for "/sdcard/Music", "/sdcard/Music/a.mp3" stays and
        // "/sdcard/Music/Live/b.mp3" goes.
        List<SongBean> candidates = songDao().queryBuilder()
                .where(SongBeanDao.Properties.Path.like(folderPath + "/%"))
                .list();
        List<SongBean> songs = new ArrayList<>();
        for (SongBean song : candidates) {
            if (folderPath.equals(new File(song.getPath()).getParent())) {
                songs.add(song);
            }
        }
        listener.onSongsLoaded(songs);
    }

    /**
     * Songs whose title or artist contains key; an empty key gives all songs.
     */
    public void searchSongs(String key, SongListListener listener) {
        // The key must not be null.
        if (key.isEmpty()) {
            load(listener);
            return;
        }
        // Matched with SQLite LIKE, which ignores case for ASCII letters, so "love" also finds
        // "Love".
        String pattern = "%" + key + "%";
        listener.onSongsLoaded(songDao().queryBuilder()
                .whereOr(SongBeanDao.Properties.Title.like(pattern),
                        SongBeanDao.Properties.Artist.like(pattern))
                .list());
    }

    /**
     * Played songs, the most recently played first.
     */
    public void loadRecentSongs(SongListListener listener) {
        listener.onSongsLoaded(songDao().queryBuilder()
                .where(SongBeanDao.Properties.LastPlayTime.gt(0))
                .orderDesc(SongBeanDao.Properties.LastPlayTime)
                .list());
    }

    /**
     * Songs stored anywhere under a Download folder.
     */
    public void loadDownloadedSongs(Context context, SongListListener listener) {
        listener.onSongsLoaded(songDao().queryBuilder()
                .where(SongBeanDao.Properties.Path.like("%/" + Environment.DIRECTORY_DOWNLOADS + "/%"))
                .list());
    }

    public void loadAlarm(int id, AlarmBeanCallback callback) {
        // The int id is widened to the long key; when no alarm has that id, greenDAO's load gives
        // null, and that null goes to the callback.
        callback.onAlarmLoaded(AppContext.getDaoSession().getAlarmBeanDao().load((long) id));
    }
}
