package com.cyrelia.mp3player.player;

import android.content.Context;

import java.text.DateFormatSymbols;
import java.util.Locale;

public class DateFormatUtils {
    /**
     * "mm:ss"; minutes go past 59 rather than adding hours.
     */
    public static String formatTime(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Month name in the context's language; the month is zero-based like Calendar.MONTH.
     */
    public static String getMonthName(int month, Context context) {
        return getSymbols(context).getMonths()[month];
    }

    /**
     * Weekday name in the context's language; the day is a Calendar.DAY_OF_WEEK value.
     */
    public static String getWeekName(Context context, int dayOfWeek) {
        return getSymbols(context).getWeekdays()[dayOfWeek];
    }

    private static DateFormatSymbols getSymbols(Context context) {
        return DateFormatSymbols.getInstance(context.getResources().getConfiguration().locale);
    }
}
