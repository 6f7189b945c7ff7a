/*
 * Queries the MediaStore for audio rows flagged as music, optionally limited to one folder, and
 * turns each row into a SongBean that has not been saved. Album art paths are read once into a map
 * from album id to file and looked up per song. Each title also gets a pinyin form built with
 * pinyin4j.
 */
package com.cyrelia.mp3player.player;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.cyrelia.mp3player.entity.SongBean;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's music from the MediaStore into unsaved SongBeans.
 */
public class MusicScanner {

    /**
     * The loop reads the columns by position, 0 to 6, so any change to this order must be made in
     * those reads too.
     */
    private static final String[] PROJECTION = {
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.SIZE
    };

    /**
     * Every music file, or with a non-null folder only the files under it.
     */
    public static List<SongBean> scan(Context context, String folder) {
        ContentResolver resolver = context.getContentResolver();
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        String[] selectionArgs = null;
        if (folder != null) {
            // LIKE with folder + "/%" matches files at any depth: "/sdcard/Music" matches
            // "/sdcard/Music/a.mp3" and "/sdcard/Music/Live/b.mp3", but not
            // "/sdcard/Music2/c.mp3".
            selection += " AND " + MediaStore.Audio.Media.DATA + " LIKE ?";
            selectionArgs = new String[]{folder + "/%"};
        }
        // Loaded once before the loop, so each song costs only a map lookup rather than a further
        // query.
        Map<Long, String> albumArts = loadAlbumArts(resolver);
        List<SongBean> songs = new ArrayList<>();
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                selection, selectionArgs, null);
        // A null cursor gives an empty list instead of an exception.
        if (cursor == null) {
            return songs;
        }
        try {
            while (cursor.moveToNext()) {
                SongBean song = new SongBean();
                song.setTitle(cursor.getString(0));
                song.setTitlePY(toPinyin(song.getTitle()));
                song.setArtist(cursor.getString(1));
                song.setAlbums(cursor.getString(2));
                song.setAlbumsId(cursor.getLong(3));
                // Null when the album has no art or the map is empty.
                song.setAlbumsPath(albumArts.get(song.getAlbumsId()));
                song.setPath(cursor.getString(4));
                song.setDuration(cursor.getInt(5));
                song.setSize(cursor.getLong(6));
                song.setType(0);
                songs.add(song);
            }
        } finally {
            // The cursor is closed even if a getter throws partway through.
            cursor.close();
        }
        return songs;
    }

    /**
     * Album id to album art file. Empty when the provider keeps no album art (newer systems, or a
     * provider without an albums table).
     */
    private static Map<Long, String> loadAlbumArts(ContentResolver resolver) {
        Map<Long, String> arts = new HashMap<>();
        Cursor cursor;
        try {
            // The albums query sits in a try block because it can throw; an empty map lets the
            // scan go on without art.
            cursor = resolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM_ART},
                    null, null, null);
        } catch (Exception e) {
            return arts;
        }
        if (cursor == null) {
            return arts;
        }
        try {
            while (cursor.moveToNext()) {
                // Rows without art are skipped, so the lookup for their album gives null.
                if (!cursor.isNull(1)) {
                    arts.put(cursor.getLong(0), cursor.getString(1));
                }
            }
        } finally {
            cursor.close();
        }
        return arts;
    }

    /**
     * Chinese characters become lower-case pinyin without tones; other characters stay as they
     * are. A null title gives "".
     */
    private static String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as "v", so the output stays plain ASCII letters.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyins = null;
            try {
                // Returns null for characters that are not Chinese; for a character with several
                // readings, only the first is used below.
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (pinyins != null && pinyins.length > 0) {
                builder.append(pinyins[0]);
            } else {
                // Characters that are not Chinese keep their case, so "A好" gives "Ahao".
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
