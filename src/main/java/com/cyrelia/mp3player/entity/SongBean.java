/*
 * Holds one song's metadata and moves it between the database, intents and the stored queue.
 * Parcel fields are written and read in one fixed order. Equality and hashing depend only on id,
 * so a song changes identity when the DAO assigns its id.
 */
package com.cyrelia.mp3player.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entity for table "SONG_BEAN" (see SongBeanDao). Parcelable for intents; the no-arg constructor
 * and the bean accessors serve fastjson, which stores the play queue. Equal by id.
 */
public class SongBean implements Parcelable {

    /**
     * Null until the song is inserted; SongBeanDao then sets it to the new row id.
     */
    private Long id;
    private String title;
    private String titlePY; // pinyin of the title, the sort key; never null for scanned songs
    private String artist;
    private String albums; // album name
    private long albumsId; // MediaStore album id
    private String albumsPath; // album art file, null or empty when none is known
    private String path; // audio file
    private int duration; // in milliseconds
    private long size; // in bytes
    /**
     * Stored and parcelled as given; nothing here gives its values a meaning.
     */
    private int type;
    private String tag; // stamp of the scan pass that last saw the song
    private long lastPlayTime; // epoch milliseconds, 0 when never played

    public SongBean() {
    }

    /**
     * Argument order matches the column order SongBeanDao.readEntity reads, id first and
     * lastPlayTime last.
     */
    public SongBean(Long id, String title, String titlePY, String artist, String albums, long albumsId,
            String albumsPath, String path, int duration, long size, int type, String tag,
            long lastPlayTime) {
        this.id = id;
        this.title = title;
        this.titlePY = titlePY;
        this.artist = artist;
        this.albums = albums;
        this.albumsId = albumsId;
        this.albumsPath = albumsPath;
        this.path = path;
        this.duration = duration;
        this.size = size;
        this.type = type;
        this.tag = tag;
        this.lastPlayTime = lastPlayTime;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a new field must be added at
     * the same place in both.
     */
    protected SongBean(Parcel in) {
        // readValue restores a null id that writeValue wrote, which readLong could not do.
        id = (Long) in.readValue(Long.class.getClassLoader());
        title = in.readString();
        titlePY = in.readString();
        artist = in.readString();
        albums = in.readString();
        albumsId = in.readLong();
        albumsPath = in.readString();
        path = in.readString();
        duration = in.readInt();
        size = in.readLong();
        type = in.readInt();
        tag = in.readString();
        lastPlayTime = in.readLong();
    }

    /**
     * Required by Parcelable: the framework finds CREATOR by name to rebuild songs from a Parcel.
     */
    public static final Creator<SongBean> CREATOR = new Creator<SongBean>() {
        @Override
        public SongBean createFromParcel(Parcel in) {
            return new SongBean(in);
        }

        @Override
        public SongBean[] newArray(int size) {
            return new SongBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its type, so a null id survives the trip; writeString
        // also carries nulls for the text fields.
        dest.writeValue(id);
        dest.writeString(title);
        dest.writeString(titlePY);
        dest.writeString(artist);
        dest.writeString(albums);
        dest.writeLong(albumsId);
        dest.writeString(albumsPath);
        dest.writeString(path);
        dest.writeInt(duration);
        dest.writeLong(size);
        dest.writeInt(type);
        dest.writeString(tag);
        dest.writeLong(lastPlayTime);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Songs without an id (never stored) are only equal to themselves.
        return o instanceof SongBean && id != null && id.equals(((SongBean) o).id);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal ids give equal hashes, and all id-less songs share hash 0,
        // which only costs speed in hash sets.
        return id != null ? id.hashCode() : 0;
    }

    public Long getId() {
        return id;
    }

    /**
     * Changing the id changes equals and hashCode, so a song held in a HashSet or used as a
     * HashMap key must be removed before its id is set and re-added after.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitlePY() {
        return titlePY;
    }

    public void setTitlePY(String titlePY) {
        this.titlePY = titlePY;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbums() {
        return albums;
    }

    public void setAlbums(String albums) {
        this.albums = albums;
    }

    public long getAlbumsId() {
        return albumsId;
    }

    public void setAlbumsId(long albumsId) {
        this.albumsId = albumsId;
    }

    public String getAlbumsPath() {
        return albumsPath;
    }

    public void setAlbumsPath(String albumsPath) {
        this.albumsPath = albumsPath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getLastPlayTime() {
        return lastPlayTime;
    }

    public void setLastPlayTime(long lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
    }
}
