/*
 * Persists a chosen language code in preferences and applies it by rewriting the base context's
 * resource configuration and the JVM default locale. switchLanguage stores the code and then calls
 * applyLanguage, which reads it back and hands it to setLocale. getCurrentLanguage reports the
 * current default in the same underscore form that setLocale parses.
 */
package com.cyrelia.mp3player.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleUtils {

    /**
     * Captured when the class loads, before any switch, so an empty code restores the locale in
     * effect at that moment.
     */
    protected static Locale defaultLocale = null;

    static {
        defaultLocale = Locale.getDefault();
    }

    /**
     * With applyIfEmpty false, a null or empty code does nothing; with true, a null code ends in the
     * swallowed exception and leaves the locale unchanged.
     */
    private static void setLocale(ContextWrapper cw, String code, boolean applyIfEmpty) {
        if (StringUtils.isEmpty(code) && !applyIfEmpty) {
            return;
        }
        Locale locale;
        try {
            if (code.equals("")) {
                //set system default locale
                locale = LocaleUtils.defaultLocale;
            } else if (code.contains("_r") || code.contains("_")) {
                // Splits on an underscore optionally followed by 'r', so "zh_rCN" and "zh_CN" both
                // give zh and CN. A code ending in the underscore leaves one part, so index 1
                // throws and the locale stays unchanged.
                String[] languageAndCountry = code.split("\\_(r)?");
                locale = new Locale(languageAndCountry[0], languageAndCountry[1]);
            } else {
                locale = new Locale(code);
            }

            if (locale != null) {
                Context ct = cw.getBaseContext();
                Resources res = ct.getResources();
                Configuration config = res.getConfiguration();
                config.locale = locale;
                res.updateConfiguration(config, res.getDisplayMetrics());
                //set app default language
                Locale.setDefault(locale);
            }
        } catch (Exception e) {
        }
    }

    public static void switchLanguage(Activity activity, String language) {
        final String languageKey = "LANGUAGE_KEY";
        final String languageStoreName = "LANGUAGE";
        SharedPreferences preferences = activity.getSharedPreferences(languageStoreName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // applyLanguage reads the value back from this same store and key, so the two names must
        // match in both methods.
        editor.putString(languageKey, language);
        editor.commit();

        applyLanguage(activity);
    }

    public static void applyLanguage(Activity activity) {
        final String languageKey = "LANGUAGE_KEY";
        final String languageStoreName = "LANGUAGE";
        SharedPreferences preferences = activity.getSharedPreferences(languageStoreName, Context.MODE_PRIVATE);
        String language = preferences.getString(languageKey, null);
        setLocale(activity, language, true);
    }

    public static String getCurrentLanguage() {
        Locale loc = Locale.getDefault();
        String lang = loc.getLanguage();
        String country = loc.getCountry();

        if (!StringUtils.isEmpty(country)) {
            // A locale of en and US gives en_US; with no country it gives just en.
            lang = lang + "_" + country;
        }

        return lang;
    }
}
