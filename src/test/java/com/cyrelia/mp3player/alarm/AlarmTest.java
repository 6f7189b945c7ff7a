/*
 * Drives the alarm feature under Robolectric in three tests. The first walks from the main
 * screen's drawer through the alarm list, the new-alarm form, the song chooser and the snooze
 * popup, then checks the stored AlarmBean and the AlarmManager entry. The second builds the ring
 * screen from a scheduled PendingIntent and checks playback, rescheduling and snooze. The third
 * checks AlarmHelper.nextTrigger against fixed clock times. Static helpers share the
 * screen-to-screen work, and steps keep the order a user would take, because each screen is built
 * from the intent the previous one started.
 */
package com.cyrelia.mp3player.alarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cyrelia.mp3player.Device;
import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.entity.AlarmBean;
import com.cyrelia.mp3player.main.AppContext;
import com.cyrelia.mp3player.main.MainActivity;
import com.cyrelia.mp3player.player.AlarmHelper;
import com.cyrelia.mp3player.player.MusicPlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    /**
     * Runs every task queued on the main looper, so work posted by clicks, adapters and dialogs
     * lands before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the intent that `from` last started, then builds and fully sets up the target activity
     * from it. getNextStartedActivity removes that intent from the queue, so following the same
     * launch twice yields null the second time.
     */
    private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        ActivityController<T> c = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
        idle();
        return c;
    }

    private static void tapRow(RecyclerView list, int pos) {
        // RecyclerView creates no view holders until it is measured and laid out; without these
        // two calls findViewHolderForAdapterPosition returns null and the click throws.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        idle();
    }

    /**
     * Depth-first search for the first EditText under v, v itself included; returns null when
     * there is none.
     */
    private static EditText edit(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = edit(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    /**
     * Opens the note dialog, types text into its first EditText and confirms. The test types "gym"
     * and then "  " and still expects "gym" afterwards, so a blank note must leave the stored one
     * in place.
     */
    private static void typeNote(Activity add, String text) {
        add.findViewById(R.id.layout_music_note).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        edit(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static ScheduledAlarm scheduled() {
        // peekNextScheduledAlarm leaves the alarm in the shadow's queue, unlike
        // getNextScheduledAlarm, and returns null when nothing is scheduled.
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        return shadowOf(am).peekNextScheduledAlarm();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Day of week of the trigger, or -1 unless it is at 07:mm within the next week. */
    private static int dayOf(ScheduledAlarm s, int minute) {
        Calendar t = Calendar.getInstance();
        t.setTimeInMillis(s.getTriggerAtMs());
        // The trigger must lie in (0, one week]; 7 * 86400000L is a week in milliseconds, with L
        // keeping the product a long. Example: a trigger tomorrow at 07:30 with minute 30 returns
        // tomorrow's DAY_OF_WEEK, while one at 08:30 returns -1.
        long ahead = s.getTriggerAtMs() - System.currentTimeMillis();
        boolean ok = t.get(Calendar.HOUR_OF_DAY) == 7 && t.get(Calendar.MINUTE) == minute && ahead > 0 && ahead <= 7 * 86400000L;
        return ok ? t.get(Calendar.DAY_OF_WEEK) : -1;
    }

    @Test
    public void createAndEditAnAlarmThroughTheScreens() {
        // The last path segment "Download" is what puts the second song alone on the downloads tab
        // checked below.
        Device.addSongs("Blue Sky/Ann Lee/Sky/Music", "Wake Up/Ben Hall/Morning/Download");
        MainActivity main = Device.start();
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        // Opening the drawer without animation makes its header clickable at once; the click
        // starts AlarmActivity, which follow picks up.
        main.findViewById(R.id.music_alarm_header).performClick();
        ActivityController<AlarmActivity> listC = follow(main, AlarmActivity.class);
        ListView list = listC.get().findViewById(R.id.alarm_list);
        assertEquals(0, list.getCount());

        listC.get().findViewById(R.id.alarm_add).performClick();
        Calendar now = Calendar.getInstance();
        AlarmNewActivity add = follow(listC.get(), AlarmNewActivity.class).get();
        NumberPicker hour = add.findViewById(R.id.hour), minute = add.findViewById(R.id.minutes);
        // The form opens at the current time. A delta of 1 tolerates a minute boundary passing
        // between reading `now` and reading the pickers, e.g. 07:59 against 08:00 compares 479
        // with 480.
        assertEquals(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE), hour.getValue() * 60 + minute.getValue(), 1);
        hour.setValue(7);
        minute.setValue(30);
        // Ticking Mon and Wed later shows as "Mon Wed" on the row and is stored as weeks "1,3,".
        add.findViewById(R.id.music_alarm_create_mon).performClick();
        add.findViewById(R.id.music_alarm_create_wed).performClick();
        add.findViewById(R.id.layout_choose_music).performClick();
        AlarmChoiceMusicActivity chooser = follow(add, AlarmChoiceMusicActivity.class).get();
        // The tab switch posts its work, hence the idle before reading the adapter.
        chooser.findViewById(R.id.choice_down_tab).performClick();
        idle();
        RecyclerView songs = chooser.findViewById(R.id.down_music_list);
        assertEquals(1, songs.getAdapter().getItemCount());
        chooser.findViewById(R.id.choice_local_tab).performClick();
        idle();
        songs = chooser.findViewById(R.id.local_music_list);
        assertEquals(2, songs.getAdapter().getItemCount());
        // Row 1 of the local list is the song the form later shows as "Wake Up"; choosing it
        // finishes the chooser.
        tapRow(songs, 1);
        assertTrue(chooser.isFinishing());
        // Robolectric does not deliver activity results itself, so the chooser's result code and
        // intent are handed to the form by hand, paired with the request the form had started.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent,
                shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("Wake Up", text(add.getWindow().getDecorView(), R.id.tv_music_name));
        // The delay row opens a popup with a list; row 2 is stored as napTimes 5, and row 0, used
        // later, as 0.
        add.findViewById(R.id.layout_delay).performClick();
        tapRow(shadowOf(add.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.drawer_language_list), 2);
        typeNote(add, "gym");
        typeNote(add, "  ");
        add.findViewById(R.id.create_btn).performClick();
        assertTrue(add.isFinishing());

        // Stopping and restarting the list activity makes it reload from the database; the
        // ListView reference stays valid because the same instance resumes.
        listC.pause().stop().restart().resume();
        // Builds the first row directly through the adapter, with no layout pass.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("07:30|Mon Wed|gym", text(row, R.id.alarm_time) + "|" + text(row, R.id.alarm_days) + "|" + text(row, R.id.alarm_note));
        AlarmBean alarm = AppContext.getDaoSession().getAlarmBeanDao().loadAll().get(0);
        assertEquals("Ben Hall", alarm.getSongArtist());
        assertEquals(5, alarm.getNapTimes());
        ScheduledAlarm s = scheduled();
        assertTrue(dayOf(s, 30) == Calendar.MONDAY || dayOf(s, 30) == Calendar.WEDNESDAY);
        // The alarm's PendingIntent targets AlarmOnRingActivity and carries the bean's id as the
        // long extra "data".
        Intent ring = shadowOf(s.operation).getSavedIntent();
        assertEquals(AlarmOnRingActivity.class.getName(), ring.getComponent().getClassName());
        assertEquals((long) alarm.getId(), ring.getLongExtra("data", 0));

        // Clicking the row reopens the form prefilled from the stored bean.
        list.performItemClick(row, 0, 0);
        add = follow(listC.get(), AlarmNewActivity.class).get();
        assertEquals(30, ((NumberPicker) add.findViewById(R.id.minutes)).getValue());
        assertTrue(((CheckBox) add.findViewById(R.id.music_alarm_create_wed)).isChecked());
        ((NumberPicker) add.findViewById(R.id.minutes)).setValue(45);
        add.findViewById(R.id.create_btn).performClick();
        AlarmBean edited = AppContext.getDaoSession().getAlarmBeanDao().loadAll().get(0);
        // One row with an unchanged id shows that saving an edit updates the bean instead of
        // inserting a second one.
        assertEquals(1, AppContext.getDaoSession().getAlarmBeanDao().count());
        assertEquals(alarm.getId(), edited.getId());
        assertEquals(45, edited.getMinute());
        assertEquals("gym|Wake Up|1,3,", edited.getTag() + "|" + edited.getSongName() + "|" + edited.getWeeks());
        // A single scheduled alarm shows the 07:30 entry was replaced, not kept beside the new
        // 07:45 one.
        assertEquals(1, shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        assertTrue(dayOf(scheduled(), 45) > 0);

        // no snooze and no days: both are stored, so reopening does not bring them back
        list.performItemClick(row, 0, 0);
        add = follow(listC.get(), AlarmNewActivity.class).get();
        // Snooze row 0 means no snooze, and the cb_repeat click turns repeat off; the assertion
        // below expects the ticked days cleared as well.
        add.findViewById(R.id.layout_delay).performClick();
        tapRow(shadowOf(add.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.drawer_language_list), 0);
        add.findViewById(R.id.cb_repeat).performClick();
        add.findViewById(R.id.create_btn).performClick();
        edited = AppContext.getDaoSession().getAlarmBeanDao().loadAll().get(0);
        assertEquals("false|0|", edited.getIsRepeat() + "|" + edited.getNapTimes() + "|" + edited.getWeeks());
    }

    @Test
    public void ringScreenPlaysTheSongSchedulesTheNextRingAndSnoozes() {
        // addSongs returns the stored file paths; the player must load this one.
        String path = Device.addSongs("Wake Up/Ben Hall/Morning/Music")[0];
        Device.start();
        Context app = RuntimeEnvironment.getApplication();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // `alarm` ticks days "1,3," and carries the note "gym"; `once` ticks no days. Both are
        // inserted so the ring screen can load either by id.
        AlarmBean alarm = new AlarmBean(-807049216L, 7, 30, true, "1,3,", "Wake Up", null, "Ben Hall", path, true, 0, 5, true, "gym");
        AlarmBean once = new AlarmBean(77L, 7, 30, true, "", "Wake Up", null, "Ben Hall", path, false, 0, 0, true, null);
        AppContext.getDaoSession().getAlarmBeanDao().insertInTx(alarm, once);
        // Only `alarm` is scheduled here, and the ring screen is built from its PendingIntent's
        // saved intent, the same intent the system would deliver.
        AlarmHelper.scheduleAlarm(app, alarm);
        ActivityController<AlarmOnRingActivity> c = Robolectric.buildActivity(AlarmOnRingActivity.class,
                shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent()).setup();
        View screen = c.get().getWindow().getDecorView();
        WindowManager.LayoutParams window = c.get().getWindow().getAttributes();
        // Window types below FIRST_SUB_WINDOW are application windows; with FLAG_FULLSCREEN set,
        // the ring screen covers the whole display.
        assertTrue(window.type < WindowManager.LayoutParams.FIRST_SUB_WINDOW);
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, window.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals("07:30|gym|Wake Up|Ben Hall", text(screen, R.id.tv_ring_time) + "|" + text(screen, R.id.tvNote)
                + "|" + text(screen, R.id.tv_music_name) + "|" + text(screen, R.id.tv_music_arist));
        // The player is read from the manager's private field, so its state can be checked through
        // the shadow MediaPlayer.
        MediaPlayer player = ReflectionHelpers.getField(MusicPlayerManager.getInstance(app), "mediaPlayer");
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(path), shadowOf(player).getDataSource());
        // Ringing a repeating alarm already schedules its next Monday or Wednesday at 07:30.
        int day = dayOf(scheduled(), 30);
        assertTrue(day == Calendar.MONDAY || day == Calendar.WEDNESDAY);

        // The snooze tip replaces the next-ring entry with one 300000 ms (five minutes) from now
        // for the same alarm id; the 2000 ms delta covers the time between `before` and the
        // scheduling.
        long before = System.currentTimeMillis();
        screen.findViewById(R.id.tvTip).performClick();
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
        assertEquals(before + 300000, scheduled().getTriggerAtMs(), 2000);
        assertEquals(alarm.getId().longValue(), shadowOf(scheduled().operation).getSavedIntent().getLongExtra("data", 0));
        assertTrue(c.get().isFinishing());
        // Destroying the page must release the player, leaving it in the END state.
        c.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // Removes the pending snooze, so the next getNextScheduledAlarm returns the entry for
        // `once`.
        shadowOf(am).getNextScheduledAlarm();
        AlarmHelper.scheduleAlarm(app, once);
        c = Robolectric.buildActivity(AlarmOnRingActivity.class,
                shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent()).setup();
        // A one-off alarm hides the snooze tip, and with no days ticked nothing is left scheduled
        // after it rings.
        assertEquals(View.INVISIBLE, c.get().findViewById(R.id.tvTip).getVisibility());
        assertNull(scheduled());
    }

    /**
     * Builds local-time milliseconds for a day of one fixed month, so weekday results do not
     * depend on the real clock.
     */
    private static long at(int day, int hour, int minute) {
        return new GregorianCalendar(2026, Calendar.DECEMBER, day, hour, minute).getTimeInMillis();
    }

    /**
     * Feeds a chosen `now` into AlarmHelper.nextTrigger instead of the current time.
     */
    private static long next(AlarmBean alarm, long now) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        return AlarmHelper.nextTrigger(alarm, c).getTimeInMillis();
    }

    @Test
    public void nextTriggerIsTheNextTimeOnATickedDay() {
        AlarmBean once = new AlarmBean(1L, 7, 30, true, "", null, null, null, null, false, 0, 0, true, null);
        AlarmBean days = new AlarmBean(2L, 7, 30, true, "1,3,", null, null, null, null, false, 0, 0, true, null);
        // 17 December 2026 is a Thursday.
        assertEquals(at(17, 7, 30), next(once, at(17, 6, 0)));
        // A time equal to the alarm counts as passed: at exactly 07:30 the next trigger is the
        // following morning.
        assertEquals(at(18, 7, 30), next(once, at(17, 7, 30)));
        assertEquals(at(18, 7, 30), next(once, at(17, 23, 59)));
        // From Thursday 08:00 with days "1,3," the nearest ticked day is the Monday four days
        // later. One minute before 07:30 on that Monday still gives that day; at 07:30 it moves on
        // to Wednesday.
        assertEquals(at(21, 7, 30), next(days, at(17, 8, 0)));
        assertEquals(at(21, 7, 30), next(days, at(21, 7, 29)));
        assertEquals(at(23, 7, 30), next(days, at(21, 7, 30)));
        // From a Wednesday after its 07:30 ring at the end of the month, the next Monday falls in
        // the next month and year, so the result must roll both over.
        assertEquals(new GregorianCalendar(2027, Calendar.JANUARY, 4, 7, 30).getTimeInMillis(), next(days, at(30, 8, 0)));
        // With repeat off, the ticked days are ignored and the alarm rings next morning like
        // `once`.
        days.setIsRepeat(false);
        assertEquals(at(18, 7, 30), next(days, at(17, 8, 0)));
    }
}
