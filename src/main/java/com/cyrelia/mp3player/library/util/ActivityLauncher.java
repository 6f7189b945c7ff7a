/*
 * Thin wrappers that build an explicit intent from one activity to another class and start it,
 * optionally with one string extra or for a result.
 */
package com.cyrelia.mp3player.library.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Easy intent launcher
 */
public class ActivityLauncher {

    public static void startActivity(Activity from, Class to) {
        Intent intent = new Intent(from, to);
        from.startActivity(intent);
    }

    public static void startActivityWithExtra(Activity from, Class to, String extra, String valueForExtra) {
        Intent intent = new Intent(from, to);
        // A null or empty key skips the extra, while a null value is still stored.
        if (!StringUtils.isEmpty(extra)) {
            intent.putExtra(extra, valueForExtra);
        }
        from.startActivity(intent);
    }

    public static void startActivityForResult(Activity from, Class to, int requestCode) {
        Intent intent = new Intent(from, to);
        from.startActivityForResult(intent, requestCode);
    }
}
