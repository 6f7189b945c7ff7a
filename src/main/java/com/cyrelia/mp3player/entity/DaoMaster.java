/*
 * Central greenDAO entry point for schema version 10. It registers the song list, song and alarm
 * DAOs, creates or drops their tables together, and opens sessions that share one database and DAO
 * config map. OpenHelper creates all tables for a new database file. DevOpenHelper handles an
 * upgrade by dropping and recreating every table, which discards all stored rows.
 */
package com.cyrelia.mp3player.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 10): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Passed to both the DaoMaster super constructor and the open helpers; a stored database with
     * an older version triggers onUpgrade.
     */
    public static final int SCHEMA_VERSION = 10;

    public static void createAllTables(Database db, boolean ifNotExists) {
        SongListBeanDao.createTable(db, ifNotExists);
        SongBeanDao.createTable(db, ifNotExists);
        AlarmBeanDao.createTable(db, ifNotExists);
    }
    
    public static void dropAllTables(Database db, boolean ifExists) {
        SongListBeanDao.dropTable(db, ifExists);
        SongBeanDao.dropTable(db, ifExists);
        AlarmBeanDao.dropTable(db, ifExists);
    }
    
    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file and runs onCreate or the table-dropping
        // onUpgrade as needed before the session is built.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // A DAO class gets a config in daoConfigMap only if it is registered here, and every new
        // session receives that map.
        super(db, SCHEMA_VERSION);
        registerDaoClass(SongListBeanDao.class);
        registerDaoClass(SongBeanDao.class);
        registerDaoClass(AlarmBeanDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The default session uses the Session identity scope, so loading the same key twice in
        // one session returns the same cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
    
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }
    
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }
    
        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false means CREATE TABLE without IF NOT EXISTS, which is enough for a brand-new
            // file.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }
    
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }
    
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping uses IF EXISTS, so an upgrade still succeeds when a table was never
            // created.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
