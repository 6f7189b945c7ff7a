/*
 * Maps SongBean to the SONG_BEAN table for greenDAO. Properties names the columns, and createTable
 * and dropTable manage the schema. The bindValues pair writes an entity into an insert or update
 * statement, and readEntity and readKey turn a cursor row back into one. All of them share one
 * column position: property ordinal n is statement index n+1 and cursor column offset+n. A new
 * column must therefore be added at the same place in every method.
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
 * DAO for table "SONG_BEAN".
*/
public class SongBeanDao extends AbstractDao<SongBean, Long> {

    public static final String TABLENAME = "SONG_BEAN";

    /**
     * Properties of entity SongBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column's position in the table and cursor; the id property maps to
         * the column "_id" rather than "ID".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property TitlePY = new Property(2, String.class, "titlePY", false, "TITLE_PY");
        public final static Property Artist = new Property(3, String.class, "artist", false, "ARTIST");
        public final static Property Albums = new Property(4, String.class, "albums", false, "ALBUMS");
        /**
         * Primitive fields use long.class or int.class, matching their NOT NULL columns, while
         * boxed and String fields may be null.
         */
        public final static Property AlbumsId = new Property(5, long.class, "albumsId", false, "ALBUMS_ID");
        public final static Property AlbumsPath = new Property(6, String.class, "albumsPath", false, "ALBUMS_PATH");
        public final static Property Path = new Property(7, String.class, "path", false, "PATH");
        public final static Property Duration = new Property(8, int.class, "duration", false, "DURATION");
        public final static Property Size = new Property(9, long.class, "size", false, "SIZE");
        public final static Property Type = new Property(10, int.class, "type", false, "TYPE");
        public final static Property Tag = new Property(11, String.class, "tag", false, "TAG");
        public final static Property LastPlayTime = new Property(12, long.class, "lastPlayTime", false, "LAST_PLAY_TIME");
    }


    /**
     * Builds the DAO without a session; DaoSession uses the two-argument form.
     */
    public SongBeanDao(DaoConfig config) {
        super(config);
    }
    
    public SongBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY aliases SQLite's rowid, so inserting a song with a null id
        // gives it the next rowid as its key.
        db.execSQL("CREATE TABLE " + constraint + "\"SONG_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"TITLE_PY\" TEXT," + // 2: titlePY
                "\"ARTIST\" TEXT," + // 3: artist
                "\"ALBUMS\" TEXT," + // 4: albums
                "\"ALBUMS_ID\" INTEGER NOT NULL ," + // 5: albumsId
                "\"ALBUMS_PATH\" TEXT," + // 6: albumsPath
                "\"PATH\" TEXT," + // 7: path
                "\"DURATION\" INTEGER NOT NULL ," + // 8: duration
                "\"SIZE\" INTEGER NOT NULL ," + // 9: size
                "\"TYPE\" INTEGER NOT NULL ," + // 10: type
                "\"TAG\" TEXT," + // 11: tag
                "\"LAST_PLAY_TIME\" INTEGER NOT NULL );"); // 12: lastPlayTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SONG_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SongBean entity) {
        // Clearing first sets every parameter to NULL, so a null field leaves its column NULL
        // instead of reusing a value bound for the previous entity on this cached statement.
        stmt.clearBindings();
 
        // A null id is left unbound, so the insert stores NULL in _id and SQLite picks the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String titlePY = entity.getTitlePY();
        if (titlePY != null) {
            stmt.bindString(3, titlePY);
        }
 
        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(4, artist);
        }
 
        String albums = entity.getAlbums();
        if (albums != null) {
            stmt.bindString(5, albums);
        }
        // Primitive fields are always bound, so their columns never get NULL from this DAO.
        stmt.bindLong(6, entity.getAlbumsId());
 
        String albumsPath = entity.getAlbumsPath();
        if (albumsPath != null) {
            stmt.bindString(7, albumsPath);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(8, path);
        }
        stmt.bindLong(9, entity.getDuration());
        stmt.bindLong(10, entity.getSize());
        stmt.bindLong(11, entity.getType());
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(12, tag);
        }
        // Index 13 is the last of the 13 columns; bind indices are 1-based, one above the property
        // ordinal.
        stmt.bindLong(13, entity.getLastPlayTime());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SongBean entity) {
        // Same binding as the DatabaseStatement version but on the framework's SQLiteStatement,
        // and the two must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String titlePY = entity.getTitlePY();
        if (titlePY != null) {
            stmt.bindString(3, titlePY);
        }
 
        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(4, artist);
        }
 
        String albums = entity.getAlbums();
        if (albums != null) {
            stmt.bindString(5, albums);
        }
        stmt.bindLong(6, entity.getAlbumsId());
 
        String albumsPath = entity.getAlbumsPath();
        if (albumsPath != null) {
            stmt.bindString(7, albumsPath);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(8, path);
        }
        stmt.bindLong(9, entity.getDuration());
        stmt.bindLong(10, entity.getSize());
        stmt.bindLong(11, entity.getType());
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(12, tag);
        }
        stmt.bindLong(13, entity.getLastPlayTime());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, read at offset so it works in cursors
        // where this entity's columns do not start at 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SongBean readEntity(Cursor cursor, int offset) {
        // Text and id columns go through isNull to keep NULL as null, while primitive columns are
        // read directly because they are NOT NULL.
        SongBean entity = new SongBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // titlePY
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // artist
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // albums
            cursor.getLong(offset + 5), // albumsId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // albumsPath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // path
            cursor.getInt(offset + 8), // duration
            cursor.getLong(offset + 9), // size
            cursor.getInt(offset + 10), // type
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // tag
            cursor.getLong(offset + 12) // lastPlayTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SongBean entity, int offset) {
        // Overwrites every field of an existing object from the row, in the same column order as
        // the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitlePY(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setArtist(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAlbums(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAlbumsId(cursor.getLong(offset + 5));
        entity.setAlbumsPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDuration(cursor.getInt(offset + 8));
        entity.setSize(cursor.getLong(offset + 9));
        entity.setType(cursor.getInt(offset + 10));
        entity.setTag(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLastPlayTime(cursor.getLong(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SongBean entity, long rowId) {
        // For an INTEGER PRIMARY KEY table the rowid is the _id value, so the inserted object gets
        // its new key here, which also changes its equals and hashCode.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SongBean entity) {
        // Returns null for a null entity as well as for an unsaved one.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(SongBean entity) {
        // Unlike getKey, this expects a non-null entity; false means the song has not been
        // assigned an id.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
