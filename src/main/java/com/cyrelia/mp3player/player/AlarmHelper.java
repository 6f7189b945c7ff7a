package com.cyrelia.mp3player.player;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cyrelia.mp3player.alarm.AlarmOnRingActivity;
import com.cyrelia.mp3player.entity.AlarmBean;
import com.cyrelia.mp3player.library.util.StringUtils;

import java.util.Calendar;

/**
 * Schedules alarms with AlarmManager. When one goes off, AlarmOnRingActivity starts with the alarm
 * id as the long extra "data"; the id is also the request code, so a new schedule of the same
 * alarm replaces the old one.
 */
public class AlarmHelper {

    public static void scheduleAlarm(Context context, AlarmBean alarm) {
        setAlarm(context, nextTrigger(alarm, Calendar.getInstance()).getTimeInMillis(), alarm);
    }

    public static void scheduleSnooze(Context context, int delayMillis, AlarmBean alarm) {
        setAlarm(context, System.currentTimeMillis() + delayMillis, alarm);
    }

    /**
     * The first hour:minute after now. With repeat on and days ticked it is also on one of those
     * days; weeks holds the day digits 0 (Sunday) to 6 (Saturday), as AlarmNewActivity writes them.
     */
    public static Calendar nextTrigger(AlarmBean alarm, Calendar now) {
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.HOUR_OF_DAY, alarm.getHour());
        next.set(Calendar.MINUTE, alarm.getMinute());
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (!next.after(now)) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        String weeks = alarm.getWeeks();
        if (alarm.getIsRepeat() && !StringUtils.isEmpty(weeks)) {
            for (int i = 0; i < 7 && !weeks.contains(String.valueOf(next.get(Calendar.DAY_OF_WEEK) - 1)); i++) {
                next.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        return next;
    }

    /**
     * Seconds as "mm:ss"; the minutes may go past 59, so 5400 gives "90:00".
     */
    public static String formatTime(long seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    private static void setAlarm(Context context, long triggerAtMillis, AlarmBean alarm) {
        long id = alarm.getId();
        Intent intent = new Intent(context, AlarmOnRingActivity.class);
        intent.putExtra("data", id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent operation = PendingIntent.getActivity(context, (int) id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
        }
    }
}
