/*
 * Checks the charging lock screen. Plugging in power opens ChargeLockActivity only after the
 * locker setting is switched on. The page shows the time, date, charge status, level and remaining
 * charge time taken from sticky ACTION_BATTERY_CHANGED broadcasts. Its pulsing icon animation
 * stops when charging stops or the page is destroyed. Animations are scaled to zero before each
 * test and restored after it; the pulse test turns them back on and steps a paused choreographer
 * frame by frame.
 */
package com.cyrelia.mp3player.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import com.cyrelia.mp3player.Device;
import com.cyrelia.mp3player.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ChargeLockTest {
    Application app = RuntimeEnvironment.getApplication();

    // the charging icons pulse 20000 times and idling would play them all: animations off meanwhile
    static void animations(float scale) {
        // setDurationScale is a hidden static method on ValueAnimator, reached by reflection;
        // scale 0 makes every animation jump straight to its end.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ClassParameter.from(float.class, scale));
    }

    @Before
    public void off() {
        animations(0f);
    }

    @After
    public void on() {
        animations(1f);
    }

    /**
     * Returns the activity the broadcast started, or null when none was started.
     */
    Intent plugIn() {
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        SleepTimerTest.idle(0);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The broadcast is sticky, so an activity created afterwards still receives the latest state
     * when it registers. level is a percentage and status a BatteryManager constant.
     */
    void battery(int level, int status) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", level).putExtra("status", status));
        SleepTimerTest.idle(0);
    }

    String text(ChargeLockActivity lock, int id) {
        return ((TextView) lock.findViewById(id)).getText().toString();
    }

    @Test
    public void powerConnectedOpensTheLockScreenWhenTheLockerIsOn() {
        MainActivity main = Device.start();
        // The locker is off by default, so plugging in starts nothing.
        assertNull(plugIn());
        SettingActivity settings = SleepTimerTest.drawer(main, R.id.nav_setting, SettingActivity.class);
        settings.findViewById(R.id.music_locker_checkBox).performClick();
        Intent next = plugIn();
        assertEquals(ChargeLockActivity.class.getName(), next.getComponent().getClassName());

        // Sent before the page is built, so the page reads this sticky state as it starts.
        battery(45, BatteryManager.BATTERY_STATUS_CHARGING);
        long before = System.currentTimeMillis();
        ChargeLockActivity lock = Robolectric.buildActivity(ChargeLockActivity.class, next).setup().get();
        // assertNow accepts the text formatted at `before` or at the end of the check, covering a
        // minute change during setup.
        assertNow(text(lock, R.id.current_time), "HH:mm", Locale.ENGLISH, before);
        assertNow(text(lock, R.id.current_date), "MMMM d, EEEE", Locale.ENGLISH, before);
        assertEquals("Charging", text(lock, R.id.lock_charge_status));
        assertEquals("45", text(lock, R.id.current_power));
        assertEquals(View.VISIBLE, lock.findViewById(R.id.remain_time).getVisibility());
        // The expected values here and in the Chinese test fit 1.5 minutes per missing percent,
        // truncated: at 45%, 55 × 1.5 = 82.5 gives 01:22.
        assertEquals("01:22", text(lock, R.id.remain_hour) + ":" + text(lock, R.id.remain_min));

        // A full battery hides the remaining-time block.
        battery(100, BatteryManager.BATTERY_STATUS_FULL);
        assertEquals("Fully charged", text(lock, R.id.lock_charge_status));
        assertEquals("100", text(lock, R.id.current_power));
        assertNotEquals(View.VISIBLE, lock.findViewById(R.id.remain_time).getVisibility());
    }

    // a paused choreographer gives one frame per idle call
    static void play(int ms) {
        // Each step idles 16 ms, about one frame; play(1500) runs 94 steps.
        for (int t = 0; t < ms; t += 16) {
            SleepTimerTest.idle(16);
        }
    }

    @Test
    public void pulseEndsWhenChargingStopsAndWhenThePageCloses() {
        // frames at their own pace, not all at once
        ShadowChoreographer.setPaused(true);
        // Overrides the zero scale set in @Before for this test only.
        animations(1f);
        ActivityController<ChargeLockActivity> page = Robolectric.buildActivity(ChargeLockActivity.class).setup();
        View icon = page.get().findViewById(R.id.lock_charge_doing1);
        // Charging twice and then discharging must still leave the icon fully opaque, so a
        // repeated start must not leave a pulse running.
        battery(45, BatteryManager.BATTERY_STATUS_CHARGING);
        battery(45, BatteryManager.BATTERY_STATUS_CHARGING);
        battery(45, BatteryManager.BATTERY_STATUS_DISCHARGING);
        play(1500);
        assertEquals(1f, icon.getAlpha(), 0.01f);
        // Charging again restarts the pulse, so after some frames the alpha has dropped below 0.9.
        battery(45, BatteryManager.BATTERY_STATUS_CHARGING);
        play(1500);
        float alpha = icon.getAlpha();
        assertTrue(alpha < 0.9f);
        // Frames after destroy leave alpha unchanged, so the animation ended with the page.
        page.destroy();
        play(1000);
        assertEquals(alpha, icon.getAlpha(), 0.01f);
    }

    static void assertNow(String shown, String pattern, Locale locale, long before) {
        // Formats both the start time and the current time, because the clock may cross a minute
        // during the test.
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        String atStart = format.format(new Date(before)), atEnd = format.format(new Date());
        assertTrue(shown + " / " + atEnd, shown.equals(atStart) || shown.equals(atEnd));
    }

    @Test
    public void remainingChargeTimeAndChineseDate() {
        // Stores "zh_CN" under the LANGUAGE preference before the page starts, so it formats the
        // date and texts in Chinese.
        app.getSharedPreferences("LANGUAGE", 0).edit().putString("LANGUAGE_KEY", "zh_CN").commit();
        long before = System.currentTimeMillis();
        ChargeLockActivity lock = Robolectric.buildActivity(ChargeLockActivity.class).setup().get();
        assertNow(text(lock, R.id.current_date), "MMMM d EEEE", Locale.CHINA, before);
        // Each case is {level, hours, minutes}: 0% gives 150 minutes, 60% gives 60 minutes, and
        // 99% gives 1.5 minutes, truncated to 1.
        int[][] cases = {{0, 2, 30}, {60, 1, 0}, {99, 0, 1}};
        for (int[] c : cases) {
            battery(c[0], BatteryManager.BATTERY_STATUS_CHARGING);
            assertEquals(String.format("%02d:%02d", c[1], c[2]), text(lock, R.id.remain_hour) + ":" + text(lock, R.id.remain_min));
        }
        battery(30, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals("未在充电", text(lock, R.id.lock_charge_status));
        assertNotEquals(View.VISIBLE, lock.findViewById(R.id.remain_time).getVisibility());
    }
}
