/*
 * Maps AlarmBean objects to rows of the ALARM_BEAN SQLite table for greenDAO. It creates and drops
 * the table, binds entity fields into insert and update statements, and reads cursor rows back
 * into new or existing beans. The Properties ordinals fix the column order, and the same mapping
 * is repeated in createTable, both bindValues overloads and both readEntity methods, so a column
 * change must be made in all of them together. Booleans are stored as 0 or 1, and a null string or
 * id is left unbound on write and read back as null.
 */
package com.cyrelia.mp3player.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ALARM_BEAN".
*/
public class AlarmBeanDao extends AbstractDao<AlarmBean, Long> {

    /**
     * Names the table, although the SQL in createTable and dropTable writes the name out again
     * rather than using this constant.
     */
    public static final String TABLENAME = "ALARM_BEAN";

    /**
     * Properties of entity AlarmBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, field name, primary-key flag and column
         * name. Ordinal n is read at cursor offset + n and bound at statement index n + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Hour = new Property(1, int.class, "hour", false, "HOUR");
        public final static Property Minute = new Property(2, int.class, "minute", false, "MINUTE");
        /**
         * Boolean properties map to INTEGER NOT NULL columns holding 1 or 0.
         */
        public final static Property IsRepeat = new Property(3, boolean.class, "isRepeat", false, "IS_REPEAT");
        public final static Property Weeks = new Property(4, String.class, "weeks", false, "WEEKS");
        public final static Property SongName = new Property(5, String.class, "songName", false, "SONG_NAME");
        public final static Property SongImg = new Property(6, String.class, "songImg", false, "SONG_IMG");
        public final static Property SongArtist = new Property(7, String.class, "songArtist", false, "SONG_ARTIST");
        public final static Property SongPath = new Property(8, String.class, "songPath", false, "SONG_PATH");
        public final static Property Nap = new Property(9, boolean.class, "nap", false, "NAP");
        public final static Property NapInterval = new Property(10, int.class, "napInterval", false, "NAP_INTERVAL");
        public final static Property NapTimes = new Property(11, int.class, "napTimes", false, "NAP_TIMES");
        public final static Property OnOff = new Property(12, boolean.class, "onOff", false, "ON_OFF");
        public final static Property Tag = new Property(13, String.class, "tag", false, "TAG");
    }


    /**
     * The one-argument constructor builds a DAO without a session; the two-argument one attaches
     * it to a DaoSession.
     */
    public AlarmBeanDao(DaoConfig config) {
        super(config);
    }
    
    public AlarmBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS so the call does nothing when the table already exists.
        // DaoMaster's OpenHelper.onCreate passes false.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite assigns the row id when none is bound. Primitive
        // int and boolean fields are NOT NULL, while String fields may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ALARM_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"HOUR\" INTEGER NOT NULL ," + // 1: hour
                "\"MINUTE\" INTEGER NOT NULL ," + // 2: minute
                "\"IS_REPEAT\" INTEGER NOT NULL ," + // 3: isRepeat
                "\"WEEKS\" TEXT," + // 4: weeks
                "\"SONG_NAME\" TEXT," + // 5: songName
                "\"SONG_IMG\" TEXT," + // 6: songImg
                "\"SONG_ARTIST\" TEXT," + // 7: songArtist
                "\"SONG_PATH\" TEXT," + // 8: songPath
                "\"NAP\" INTEGER NOT NULL ," + // 9: nap
                "\"NAP_INTERVAL\" INTEGER NOT NULL ," + // 10: napInterval
                "\"NAP_TIMES\" INTEGER NOT NULL ," + // 11: napTimes
                "\"ON_OFF\" INTEGER NOT NULL ," + // 12: onOff
                "\"TAG\" TEXT);"); // 13: tag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALARM_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AlarmBean entity) {
        // Clearing resets every parameter to NULL, so a field skipped below as null is written as
        // NULL, not as a value bound earlier on the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so on insert SQLite generates the key, which
        // updateKeyAfterInsert then copies back into the bean.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getHour());
        stmt.bindLong(3, entity.getMinute());
        // Booleans become 1L or 0L, and readEntity turns them back with != 0.
        stmt.bindLong(4, entity.getIsRepeat() ? 1L: 0L);
 
        String weeks = entity.getWeeks();
        if (weeks != null) {
            stmt.bindString(5, weeks);
        }
 
        String songName = entity.getSongName();
        if (songName != null) {
            stmt.bindString(6, songName);
        }
 
        String songImg = entity.getSongImg();
        if (songImg != null) {
            stmt.bindString(7, songImg);
        }
 
        String songArtist = entity.getSongArtist();
        if (songArtist != null) {
            stmt.bindString(8, songArtist);
        }
 
        String songPath = entity.getSongPath();
        if (songPath != null) {
            stmt.bindString(9, songPath);
        }
        // Statement indices run one ahead of the Properties ordinals: nap has ordinal 9 and is
        // bound at 10.
        stmt.bindLong(10, entity.getNap() ? 1L: 0L);
        stmt.bindLong(11, entity.getNapInterval());
        stmt.bindLong(12, entity.getNapTimes());
        stmt.bindLong(13, entity.getOnOff() ? 1L: 0L);
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(14, tag);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AlarmBean entity) {
        // Makes the same bindings as the DatabaseStatement overload, for the platform
        // SQLiteStatement, so both must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getHour());
        stmt.bindLong(3, entity.getMinute());
        stmt.bindLong(4, entity.getIsRepeat() ? 1L: 0L);
 
        String weeks = entity.getWeeks();
        if (weeks != null) {
            stmt.bindString(5, weeks);
        }
 
        String songName = entity.getSongName();
        if (songName != null) {
            stmt.bindString(6, songName);
        }
 
        String songImg = entity.getSongImg();
        if (songImg != null) {
            stmt.bindString(7, songImg);
        }
 
        String songArtist = entity.getSongArtist();
        if (songArtist != null) {
            stmt.bindString(8, songArtist);
        }
 
        String songPath = entity.getSongPath();
        if (songPath != null) {
            stmt.bindString(9, songPath);
        }
        stmt.bindLong(10, entity.getNap() ? 1L: 0L);
        stmt.bindLong(11, entity.getNapInterval());
        stmt.bindLong(12, entity.getNapTimes());
        stmt.bindLong(13, entity.getOnOff() ? 1L: 0L);
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(14, tag);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of the entity's columns, starting at offset. A NULL column gives a
        // null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AlarmBean readEntity(Cursor cursor, int offset) {
        // Builds a new bean through the all-fields constructor, whose arguments must follow column
        // order. With offset 5, hour is read from column 6 and tag from column 18.
        AlarmBean entity = new AlarmBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // hour
            cursor.getInt(offset + 2), // minute
            cursor.getShort(offset + 3) != 0, // isRepeat
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // weeks
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // songName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // songImg
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // songArtist
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // songPath
            cursor.getShort(offset + 9) != 0, // nap
            cursor.getInt(offset + 10), // napInterval
            cursor.getInt(offset + 11), // napTimes
            cursor.getShort(offset + 12) != 0, // onOff
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // tag
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AlarmBean entity, int offset) {
        // Overwrites every field of an existing bean from the row, including setting id to null if
        // the key column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHour(cursor.getInt(offset + 1));
        entity.setMinute(cursor.getInt(offset + 2));
        // Boolean columns are read as short, and any nonzero value counts as true.
        entity.setIsRepeat(cursor.getShort(offset + 3) != 0);
        entity.setWeeks(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSongName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSongImg(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSongArtist(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSongPath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNap(cursor.getShort(offset + 9) != 0);
        entity.setNapInterval(cursor.getInt(offset + 10));
        entity.setNapTimes(cursor.getInt(offset + 11));
        entity.setOnOff(cursor.getShort(offset + 12) != 0);
        entity.setTag(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AlarmBean entity, long rowId) {
        // After an insert, the generated row id is written into the bean, so a bean inserted with
        // a null id ends up holding its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AlarmBean entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(AlarmBean entity) {
        // Unlike getKey, this dereferences the entity, so it needs a non-null bean. A bean counts
        // as keyed once its id is set.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Marks rows of this table as updatable, so update calls are allowed.
        return true;
    }
    
}
