/*
 * Builds the three greenDAO DAOs for song lists, songs and alarms over one database, and registers
 * each by entity class so the session's generic entity calls reach the right DAO. The constructor
 * expects the config map to hold a config for all three DAO classes. If one is missing, get
 * returns null and clone throws.
 */
package com.cyrelia.mp3player.entity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig songListBeanDaoConfig;
    private final DaoConfig songBeanDaoConfig;
    private final DaoConfig alarmBeanDaoConfig;

    private final SongListBeanDao songListBeanDao;
    private final SongBeanDao songBeanDao;
    private final AlarmBeanDao alarmBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each config is cloned before its identity scope is set, so this session's entity cache
        // stays apart from the shared config map and from other sessions built from it.
        songListBeanDaoConfig = daoConfigMap.get(SongListBeanDao.class).clone();
        songListBeanDaoConfig.initIdentityScope(type);

        songBeanDaoConfig = daoConfigMap.get(SongBeanDao.class).clone();
        songBeanDaoConfig.initIdentityScope(type);

        alarmBeanDaoConfig = daoConfigMap.get(AlarmBeanDao.class).clone();
        alarmBeanDaoConfig.initIdentityScope(type);

        songListBeanDao = new SongListBeanDao(songListBeanDaoConfig, this);
        songBeanDao = new SongBeanDao(songBeanDaoConfig, this);
        alarmBeanDao = new AlarmBeanDao(alarmBeanDaoConfig, this);

        registerDao(SongListBean.class, songListBeanDao);
        registerDao(SongBean.class, songBeanDao);
        registerDao(AlarmBean.class, alarmBeanDao);
    }

    public SongListBeanDao getSongListBeanDao() {
        return songListBeanDao;
    }

    public SongBeanDao getSongBeanDao() {
        return songBeanDao;
    }

    public AlarmBeanDao getAlarmBeanDao() {
        return alarmBeanDao;
    }

}
