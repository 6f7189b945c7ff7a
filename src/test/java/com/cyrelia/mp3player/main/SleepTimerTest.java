/*
 * Robolectric tests of the sleep timer screen, which is reached from the main screen's drawer
 * while a song plays. Each UI test taps the first song, opens the timer screen through drawer,
 * turns the switch on and then picks a length. It advances the paused main-looper clock with idle
 * and checks the countdown label, the player state and the stored switch flag. The last test pins
 * down the two time formatters, one taking seconds and one taking milliseconds.
 */
package com.cyrelia.mp3player.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.TextView;

import com.cyrelia.mp3player.Device;
import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.player.AlarmHelper;
import com.cyrelia.mp3player.player.DateFormatUtils;
import com.cyrelia.mp3player.player.PlayController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {
    /**
     * Moves the main looper's clock forward by ms and runs every task due in that span, so idle(0)
     * runs only work that is already posted.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens the drawer item and returns the screen it starts. */
    static <T extends Activity> T drawer(MainActivity main, int item, Class<T> screen) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        // The click only records the start intent on the shadow of main; no activity is created by
        // it.
        main.findViewById(item).performClick();
        // The screen is built from that recorded intent and taken through create, start and
        // resume, so it shares the app's singletons with main.
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void tenMinutesPausePlaybackAndTurnTheSwitchOff() {
        Device.addSongs("Blue Sky/Ann Lee/Sky/Music", "River Song/Ben Hall/Water/Music");
        MainActivity main = Device.start();
        ((RecyclerView) main.findViewById(R.id.songs_list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Runs the work posted by the row tap, so the player is playing before the assertion.
        idle(0);
        assertTrue(PlayController.getInstance().isPlaying());

        CountDownTimerActivity timer = drawer(main, R.id.music_stoper, CountDownTimerActivity.class);
        TextView label = timer.findViewById(R.id.last_time);
        // The switch has to go on first: the second test shows the length buttons are disabled
        // until it does.
        timer.findViewById(R.id.timer_cb).performClick();
        timer.findViewById(R.id.ten_min).performClick();
        assertEquals("10:00", label.getText().toString());
        // One second later the label reads 09:59, which shows it is redrawn once per second.
        idle(1000);
        assertEquals("09:59", label.getText().toString());
        // 1 s plus 10 min runs past the 10-minute deadline, so playback has been paused by then.
        idle(10 * 60 * 1000);
        assertFalse(PlayController.getInstance().isPlaying());
        // The default is true, so this passes only if the key was written as false when the timer
        // fired.
        assertFalse(timer.getSharedPreferences("sleep timer", Context.MODE_PRIVATE)
                .getBoolean("sleep timer status", true));
    }

    @Test
    public void customTimeCountsDownAndSwitchingOffCancels() {
        Device.addSongs("Blue Sky/Ann Lee/Sky/Music");
        MainActivity main = Device.start();
        ((RecyclerView) main.findViewById(R.id.songs_list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        CountDownTimerActivity timer = drawer(main, R.id.music_stoper, CountDownTimerActivity.class);
        TextView label = timer.findViewById(R.id.last_time);
        assertFalse(timer.findViewById(R.id.ten_min).isEnabled());
        assertFalse(timer.findViewById(R.id.custom).isEnabled());
        timer.findViewById(R.id.timer_cb).performClick();
        timer.findViewById(R.id.custom).performClick();
        idle(0);
        // The custom button opens a TimePickerDialog, and the test takes the most recent dialog
        // shown.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour 0, minute 1 gives a one-minute countdown, shown as 01:00.
        picker.updateTime(0, 1);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("01:00", label.getText().toString());
        // After 2000 ms the label counts down from 01:00 to 00:58.
        idle(2000);
        assertEquals("00:58", label.getText().toString());
        // reopened while it counts down: the new screen takes the countdown over, and its switch stops it
        CountDownTimerActivity again = drawer(main, R.id.music_stoper, CountDownTimerActivity.class);
        TextView againLabel = again.findViewById(R.id.last_time);
        again.findViewById(R.id.timer_cb).performClick();
        // Turning the switch off on the new screen resets its label to 00:00 at once.
        assertEquals("00:00", againLabel.getText().toString());
        idle(60000);
        // Sixty seconds is longer than the 58 s that were left, so a still-running countdown would
        // have fired by now and paused playback.
        assertEquals("00:00", againLabel.getText().toString());
        // The first screen's label stays frozen at 00:58 because it no longer gets ticks.
        assertEquals("00:58", label.getText().toString());
        assertTrue(PlayController.getInstance().isPlaying());
    }

    @Test
    public void timeFormats() {
        // AlarmHelper takes seconds: 61 gives 01:01, and 5400 gives 90:00, so minutes are not
        // folded into hours.
        assertEquals("00:00", AlarmHelper.formatTime(0));
        assertEquals("01:01", AlarmHelper.formatTime(61));
        assertEquals("90:00", AlarmHelper.formatTime(90 * 60));
        // DateFormatUtils takes milliseconds and drops the remainder: 59999 ms is 59.999 s and
        // shows as 00:59.
        assertEquals("00:59", DateFormatUtils.formatTime(59999));
        // 7500000 ms is 7500 s, which is 125 minutes, so the minute field can exceed two digits.
        assertEquals("125:00", DateFormatUtils.formatTime(7500000));
    }
}
