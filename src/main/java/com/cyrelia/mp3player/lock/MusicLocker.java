package com.cyrelia.mp3player.lock;

import android.content.Context;

/**
 * The music-locker switch, stored as "MUSIC_LOCKER" in AppContext's preferences file. It is off
 * until set.
 */
public class MusicLocker {
    private static final String PREFS_NAME = "com.cyrelia.mp3player";
    private static final String KEY = "MUSIC_LOCKER";

    public static boolean isEnabled(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY, false);
    }

    public static void setEnabled(Context context, boolean enabled) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY, enabled)
                .apply();
    }
}
