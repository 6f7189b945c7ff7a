/*
 * Holds one named play list and converts its ordered song ids to and from a single comma-separated
 * TEXT value, which SongListBeanDao writes and reads through IdListConverter. The id stays null
 * until SongListBeanDao sets it after an insert.
 */
package com.cyrelia.mp3player.entity;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.ArrayList;

/**
 * Entity for table "SONG_LIST_BEAN" (see SongListBeanDao): a named play list holding song ids in
 * their list order.
 */
public class SongListBean {

    private Long id;
    private String listName;
    /**
     * Starts as an empty list, so a bean made with the no-argument constructor stores "" rather
     * than NULL. The list order is the song order.
     */
    private ArrayList<Long> mSongBeanList = new ArrayList<>();

    public SongListBean() {
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to the caller's list show
     * in the bean.
     */
    public SongListBean(Long id, String listName, ArrayList<Long> mSongBeanList) {
        this.id = id;
        this.listName = listName;
        this.mSongBeanList = mSongBeanList;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public ArrayList<Long> getMSongBeanList() {
        return mSongBeanList;
    }

    public void setMSongBeanList(ArrayList<Long> mSongBeanList) {
        this.mSongBeanList = mSongBeanList;
    }

    /**
     * Stores the ids as comma-joined TEXT. A null or empty column reads back as an empty list.
     */
    public static class IdListConverter implements PropertyConverter<ArrayList<Long>, String> {

        @Override
        public ArrayList<Long> convertToEntityProperty(String databaseValue) {
            ArrayList<Long> ids = new ArrayList<>();
            // Both null and "" skip the split, because splitting "" gives one empty part that
            // Long.valueOf cannot parse.
            if (databaseValue != null && !databaseValue.isEmpty()) {
                // Example: "3,17,4" gives [3, 17, 4]. A part that is not a whole number makes
                // Long.valueOf throw NumberFormatException.
                for (String id : databaseValue.split(",")) {
                    ids.add(Long.valueOf(id));
                }
            }
            return ids;
        }

        @Override
        public String convertToDatabaseValue(ArrayList<Long> entityProperty) {
            StringBuilder builder = new StringBuilder();
            for (Long id : entityProperty) {
                // A comma goes before every id except the first, so [3, 17] becomes "3,17" and an
                // empty list becomes "".
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(id);
            }
            return builder.toString();
        }
    }
}
