/*
 * Formats a millisecond timestamp as month-day and 24-hour time with seconds, with no year, using
 * one shared formatter.
 */
package com.cyrelia.mp3player.util.time;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatter {

    private static SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");

    public static String formatTime(long ms) {
        Date date = new Date(ms);
        return formatter.format(date);
    }
}
