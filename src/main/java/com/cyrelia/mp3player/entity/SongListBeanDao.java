/*
 * Maps SongListBean to the SONG_LIST_BEAN table for greenDAO's AbstractDao. createTable and
 * dropTable manage the schema, the two bindValues methods write an entity's fields into a
 * statement, and readKey and the readEntity methods rebuild those fields from a cursor. Column
 * positions 0 to 2 (_id, LIST_NAME, M_SONG_BEAN_LIST) must agree across Properties, the CREATE
 * TABLE text, the bind indexes 1 to 3 and the cursor offsets. The song id list passes through one
 * IdListConverter in both directions.
 */
package com.cyrelia.mp3player.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;

/** 
 * DAO for table "SONG_LIST_BEAN".
*/
public class SongListBeanDao extends AbstractDao<SongListBean, Long> {

    public static final String TABLENAME = "SONG_LIST_BEAN";

    /**
     * Properties of entity SongListBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag make _id the key that readKey, getKey and
         * updateKeyAfterInsert work on.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ListName = new Property(1, String.class, "listName", false, "LIST_NAME");
        /**
         * Typed String rather than a list because the column holds the converted comma-joined
         * TEXT. A query condition on this property compares against that text.
         */
        public final static Property MSongBeanList = new Property(2, String.class, "mSongBeanList", false, "M_SONG_BEAN_LIST");
    }

    /**
     * One converter serves every read and write of this DAO. It has no fields, so sharing it
     * carries no state between calls.
     */
    private final SongListBean.IdListConverter mSongBeanListConverter = new SongListBean.IdListConverter();

    public SongListBeanDao(DaoConfig config) {
        super(config);
    }
    
    public SongListBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this when the table already exists does nothing instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is an INTEGER PRIMARY KEY, SQLite fills it with the row id when the bound id
        // is left NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SONG_LIST_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LIST_NAME\" TEXT," + // 1: listName
                "\"M_SONG_BEAN_LIST\" TEXT);"); // 2: mSongBeanList
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SONG_LIST_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SongListBean entity) {
        // Without this clear, a field skipped below because it is null would keep whatever value
        // was bound earlier on this statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, so each one is the column's ordinal plus one.
            stmt.bindLong(1, id);
        }
 
        String listName = entity.getListName();
        if (listName != null) {
            stmt.bindString(2, listName);
        }
 
        ArrayList<Long> mSongBeanList = entity.getMSongBeanList();
        if (mSongBeanList != null) {
            // An empty list is bound as "" and a null list leaves the column NULL. Both read back
            // as an empty list.
            stmt.bindString(3, mSongBeanListConverter.convertToDatabaseValue(mSongBeanList));
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SongListBean entity) {
        // Same binding as the DatabaseStatement version above, for a raw SQLiteStatement. The two
        // methods must stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String listName = entity.getListName();
        if (listName != null) {
            stmt.bindString(2, listName);
        }
 
        ArrayList<Long> mSongBeanList = entity.getMSongBeanList();
        if (mSongBeanList != null) {
            stmt.bindString(3, mSongBeanListConverter.convertToDatabaseValue(mSongBeanList));
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key is at offset +
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SongListBean readEntity(Cursor cursor, int offset) {
        // The converter turns a NULL column into an empty list, so the id list is never null.
        SongListBean entity = new SongListBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // listName
            mSongBeanListConverter.convertToEntityProperty(cursor.getString(offset + 2)) // mSongBeanList
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SongListBean entity, int offset) {
        // Refreshes an existing bean in place, using the same column order as the readEntity that
        // constructs a new bean.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setListName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMSongBeanList(mSongBeanListConverter.convertToEntityProperty(cursor.getString(offset + 2)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SongListBean entity, long rowId) {
        // After an insert, the row id that SQLite assigned becomes the bean's id, so an entity
        // inserted with a null id has its key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SongListBean entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(SongListBean entity) {
        // Unlike getKey, this throws NullPointerException when the entity is null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
