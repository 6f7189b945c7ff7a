/*
 * Wraps a private SharedPreferences file named after the app package and lets callers store long
 * values in it with asynchronous writes.
 */
package com.cyrelia.mp3player.prefs;

import android.content.Context;
import android.content.SharedPreferences;

//Utility class for simple {@link SharedPreferences} usage
public class SharedServicePrefs {

    private SharedPreferences prefs;

    private SharedServicePrefs(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName() + "_shared_services_", Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new wrapper, which holds nothing beyond the preferences handle.
     */
    public static SharedServicePrefs forContext(Context context) {
        return new SharedServicePrefs(context);
    }

    public void saveLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }
}
