package com.cyrelia.mp3player.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.cyrelia.mp3player.entity.SongBean;
import com.cyrelia.mp3player.entity.SongBeanDao;
import com.cyrelia.mp3player.main.AppContext;
import com.cyrelia.mp3player.player.MusicScanner;
import com.cyrelia.mp3player.state.PlaybackState;
import com.hwangjr.rxbus.RxBus;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * First-launch scan: stores the device's music off the main thread, marks the first launch done,
 * tells the open song lists to reload, then stops itself.
 */
public class ScanService extends Service {

    private boolean scanning;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start that arrives while a scan runs is ignored, so no song is inserted twice.
        if (!scanning) {
            scanning = true;
            new Thread() {
                @Override
                public void run() {
                    scanSongs();
                }
            }.start();
        }
        return START_NOT_STICKY;
    }

    private void scanSongs() {
        SongBeanDao songBeanDao = AppContext.getDaoSession().getSongBeanDao();
        List<SongBean> songs = MusicScanner.scan(getApplication(), null);
        for (SongBean song : songs) {
            if (!isStored(songBeanDao, song)) {
                songBeanDao.insert(song);
            }
        }
        ((AppContext) getApplication()).getPreferences()
                .edit()
                .putBoolean("ISFIRST", false)
                .commit();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                RxBus.get().post("SERVICE_TO_DELTE", new PlaybackState());
                scanning = false;
                stopSelf();
            }
        });
    }

    /**
     * A song is already stored when a row has its path, or its title and artist when both are set.
     */
    private boolean isStored(SongBeanDao songBeanDao, SongBean song) {
        QueryBuilder<SongBean> query = songBeanDao.queryBuilder();
        if (song.getTitle() != null && song.getArtist() != null) {
            query.whereOr(SongBeanDao.Properties.Path.eq(song.getPath()),
                    query.and(SongBeanDao.Properties.Title.eq(song.getTitle()),
                            SongBeanDao.Properties.Artist.eq(song.getArtist())));
        } else {
            query.where(SongBeanDao.Properties.Path.eq(song.getPath()));
        }
        return query.count() > 0;
    }
}
