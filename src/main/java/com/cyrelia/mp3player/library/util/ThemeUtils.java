/*
 * Keeps the user's background choice as an index into themeBgIds in private preferences and paints
 * it onto a view. themeIconIds holds the same number of entries, nine. saveBackgroundId writes the
 * index, and applyBackground and getBackgroundId read it, defaulting to 0 when none is saved.
 */
package com.cyrelia.mp3player.library.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.cyrelia.mp3player.library.AppResources;

/**
 * The chosen background is stored as an index into themeBgIds under "ID" in "cyrelia-bg".
 */
public class ThemeUtils {

    public static Integer[] themeIconIds = {
            AppResources.DrawableIds.theme_bg_11_icon,
            AppResources.DrawableIds.theme_thumbnail8,
            AppResources.DrawableIds.theme_bg_15,
            AppResources.DrawableIds.theme_bg_1_icon,
            AppResources.DrawableIds.theme_bg_8_icon,
            AppResources.DrawableIds.theme_bg_9_icon,
            AppResources.DrawableIds.music_play_bg_icon,
            AppResources.DrawableIds.theme_bg_10_icon,
            AppResources.DrawableIds.theme_bg_14_icon,
    };

    public static int[] themeBgIds = {
            AppResources.DrawableIds.theme_bg_11,
            AppResources.DrawableIds.theme_bg8,
            AppResources.DrawableIds.theme_bg_15,
            AppResources.DrawableIds.theme_bg_1,
            AppResources.DrawableIds.theme_bg_8,
            AppResources.DrawableIds.theme_bg_9,
            AppResources.DrawableIds.music_play_bg,
            AppResources.DrawableIds.theme_bg_10,
            AppResources.DrawableIds.theme_bg_14,
    };

    public static void saveBackgroundId(Context context, int id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("cyrelia-bg", Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk later, so an
        // immediate applyBackground already sees the new index.
        sharedPreferences.edit().putInt("ID", id).apply();
    }

    public static void applyBackground(Context context, View view) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("cyrelia-bg", Context.MODE_PRIVATE);
        int id = sharedPreferences.getInt("ID", 0);
        // The stored index must lie between 0 and 8; any other value makes this array lookup
        // throw.
        view.setBackgroundResource(themeBgIds[id]);
    }

    public static int getBackgroundId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("cyrelia-bg", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("ID", 0);
    }
}
