/*
 * Keeps a running launch count in private shared preferences. The first call stores 1, because a
 * missing key reads as 0, and apply writes to disk asynchronously.
 */
package com.cyrelia.mp3player.stats;

import android.content.Context;
import android.content.SharedPreferences;

public class LaunchTracker {
    /**
     * Adds one to "LAUNCH_COUNT" in AppContext's preferences file.
     */
    public static void recordLaunch(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                "com.cyrelia.mp3player", Context.MODE_PRIVATE);
        preferences.edit()
                .putInt("LAUNCH_COUNT", preferences.getInt("LAUNCH_COUNT", 0) + 1)
                .apply();
    }
}
