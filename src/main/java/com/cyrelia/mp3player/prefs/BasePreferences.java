/*
 * Static helpers that read and write boolean flags in two private SharedPreferences files: one for
 * an app-link flag and one for personalized-ads settings. Writes use apply, so they return at once
 * and are saved in the background. Every getter defaults to false when its key was never written.
 */
package com.cyrelia.mp3player.prefs;

import android.content.Context;

public class BasePreferences {

    public static void setFromAppLink(Context ctx, boolean value) {
        ctx.getSharedPreferences("app_baseinfo", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("BASE_KEY1", value)
                .apply();
    }

    /**
     * A false result can mean either that false was stored or that the flag was never set, and
     * callers cannot tell the two apart.
     */
    public static boolean isFromAppLink(Context ctx) {
        return ctx.getSharedPreferences("app_baseinfo", Context.MODE_PRIVATE)
                .getBoolean("BASE_KEY1", false);
    }

    public static void setPersonalizedAds(Context ctx, boolean value) {
        ctx.getSharedPreferences("base_personalized_ads", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("personalized_ads_key", value)
                .apply();
    }

    public static void setPersonalizedUserFrom(Context ctx, boolean value) {
        ctx.getSharedPreferences("base_personalized_ads", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("personalized_user_from", value)
                .apply();
    }

    public static boolean isPersonalizedUserFrom(Context ctx) {
        return ctx.getSharedPreferences("base_personalized_ads", Context.MODE_PRIVATE)
                .getBoolean("personalized_user_from", false);
    }

    public static void setPersonalizedUserSetting(Context ctx, boolean value) {
        ctx.getSharedPreferences("base_personalized_ads", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("personalized_user_setting", value)
                .apply();
    }

    public static boolean isPersonalizedUserSetting(Context ctx) {
        return ctx.getSharedPreferences("base_personalized_ads", Context.MODE_PRIVATE)
                .getBoolean("personalized_user_setting", false);
    }
}
