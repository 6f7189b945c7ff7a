/*
 * Full-screen page shown over the lock screen that displays a clock, the date and the battery
 * charge state. Two broadcast receivers drive it. Each minute tick asks timeHandler to redraw the
 * time and date, and each battery-changed broadcast updates the status text, remaining time, level
 * and a pulsing charge icon. onCreate registers the receivers and onDestroy unregisters them and
 * cancels the running pulse. pulseAnimator is the only state carried from one battery broadcast to
 * the next.
 */
package com.cyrelia.mp3player.main;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.library.swipeback.SwipeBackActivity;
import com.cyrelia.mp3player.player.BatteryHelper;
import com.cyrelia.mp3player.player.BatteryTimeUtils;
import com.cyrelia.mp3player.player.DateFormatUtils;

import java.text.DecimalFormat;
import java.util.Calendar;

public class ChargeLockActivity extends SwipeBackActivity {
    LinearLayout adContainer;
    private TextView currentTime;
    private TextView currentDate;
    private TextView chargeStatus;
    private LinearLayout remainTimeLayout;
    private TextView remainHour;
    private TextView remainMinute;
    private ImageView chargeIcon1;
    private ImageView chargeIcon2;
    private ImageView chargeIcon3;
    private TextView currentPower;
    private RelativeLayout iconLayout;
    private RelativeLayout iconTextLayout;
    // The icon animator that the last charging broadcast started. The next broadcast ends it, and
    // closing the page cancels it.
    private ObjectAnimator pulseAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Together these flags let the page appear over the keyguard, wake the screen, keep it on
        // while shown, and dismiss a non-secure keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |// 四个标志位 可以点亮屏锁
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_lock2);

        initViews();

        registerReceivers();

        // Draws the clock right away, since TIME_TICK only arrives at the next minute boundary.
        timeHandler.sendEmptyMessage(0);
    }

    private void initViews() {
        currentTime = findViewById(R.id.current_time);
        currentDate = findViewById(R.id.current_date);
        chargeStatus = findViewById(R.id.lock_charge_status);
        remainTimeLayout = findViewById(R.id.remain_time);
        remainHour = findViewById(R.id.remain_hour);
        remainMinute = findViewById(R.id.remain_min);
        iconLayout = findViewById(R.id.icon);
        chargeIcon1 = findViewById(R.id.lock_charge_doing1);
        chargeIcon2 = findViewById(R.id.lock_charge_doing2);
        chargeIcon3 = findViewById(R.id.lock_charge_doing3);
        currentPower = findViewById(R.id.current_power);
        iconTextLayout = findViewById(R.id.icon_tv);
        adContainer = findViewById(R.id.ad_container);


    }

    private void registerReceivers() {
        //时间
        IntentFilter filter = new IntentFilter();
        // ACTION_TIME_TICK is delivered only to receivers registered in code, which is why these
        // receivers are registered here and not declared elsewhere.
        filter.addAction(Intent.ACTION_TIME_TICK);//每分钟变化
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(timeTickReceiver, filter);

        //充电
        IntentFilter batteryFilter = new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so batteryReceiver gets the current
        // battery state as soon as it is registered and fills the screen without waiting for a
        // change.
        registerReceiver(batteryReceiver, batteryFilter);


    }

    private void unregisterReceivers() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // must stay paired with registerReceivers in onCreate.
        unregisterReceiver(timeTickReceiver);
        unregisterReceiver(batteryReceiver);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
        // pulseAnimator stays null until a charging broadcast has started an animation.
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
    }

    //更新时间
    private Handler timeHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Every message, whatever its contents, redraws the time and date from the current
            // clock. For example, 9:05 is shown as "09:05".
            super.dispatchMessage(msg);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            currentTime.setText(String.format("%02d:%02d", hour, minute));

            // Calendar.MONTH is zero-based (January is 0) and DAY_OF_WEEK runs from 1 (Sunday) to
            // 7. Both are passed unchanged to DateFormatUtils, and the names fill the
            // lock_screen_system_date format.
            int month = calendar.get(Calendar.MONTH);
            int date = calendar.get(Calendar.DAY_OF_MONTH);
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            String text = String.format(getString(R.string.lock_screen_system_date),
                    DateFormatUtils.getMonthName(month, ChargeLockActivity.this)
                            + " " + date, DateFormatUtils.getWeekName(ChargeLockActivity.this, dayOfWeek));
            currentDate.setText(text);

        }
    };

    // 监听系统的全局时间
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // This receiver is also registered for battery changes, but it acts only on the minute
            // tick.
            if (Intent.ACTION_TIME_TICK.equalsIgnoreCase(intent.getAction())) {
                timeHandler.sendEmptyMessage(0);
            }
        }
    };

    //获取充电电池信息 实时
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing level or status reads as 0. The level is stored as a fraction, so a level
            // of 45 is saved in BatteryHelper.level as 0.45.
            int power = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            BatteryHelper.level = ((double) power) / 100;

            // When not charging, both icon layouts are hidden. When charging, the text layout is
            // shown, and the icon layout only at level 100; the switch below shows both again in
            // the charging case.
            if (status != BatteryManager.BATTERY_STATUS_CHARGING) {
                iconLayout.setVisibility(View.GONE);
                iconTextLayout.setVisibility(View.GONE);
            } else {
                if (power == 100) {//充电完成状态  电池100%
                    iconLayout.setVisibility(View.VISIBLE);
                }
                iconTextLayout.setVisibility(View.VISIBLE);
            }
            // Three fresh animators each fade one icon from full to 40% opacity and back over 3
            // seconds. At most one of them is started per broadcast.
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(chargeIcon1,
                    "alpha", 1.0f, 0.4f, 1.0f).setDuration(3000);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(chargeIcon2,
                    "alpha", 1.0f, 0.4f, 1.0f).setDuration(3000);
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(chargeIcon3,
                    "alpha", 1.0f, 0.4f, 1.0f).setDuration(3000);
            // Ending the previous animator snaps its icon back to full opacity before a new one
            // begins, so repeated broadcasts do not stack pulses.
            if (pulseAnimator != null) {
                pulseAnimator.end();
            }

            switch (status) {
                case BatteryManager.BATTERY_STATUS_CHARGING://充电中
                    iconLayout.setVisibility(View.VISIBLE);
                    iconTextLayout.setVisibility(View.VISIBLE);
                    chargeStatus.setText(R.string.av);
                    remainTimeLayout.setVisibility(View.VISIBLE);
                    // The "00" pattern pads values to two digits, so 3 hours displays as "03".
                    DecimalFormat df = new DecimalFormat("00");
                    String remainHours = df.format(
                            BatteryTimeUtils.getRemainHours(power));
                    String remainMinutes = df.format(
                            BatteryTimeUtils.getRemainMinutes(power));
                    remainHour.setText(remainHours);
                    remainMinute.setText(remainMinutes);
                    // The level picks which icon pulses. At 45 only icon 1 pulses. At 70 icon 1
                    // shows its done image and icon 2 pulses. At 90 icons 1 and 2 show done images
                    // and icon 3 pulses. Each pulse repeats 20000 times, about 60000 seconds of
                    // 3-second cycles.
                    if (power <= 50) {
                        animator1.setRepeatCount(20000);
                        animator1.setRepeatMode(ObjectAnimator.RESTART);
                        animator1.start();
                        pulseAnimator = animator1;
                    } else if (power <= 80) {
                        chargeIcon1.setImageResource(R.drawable.charge_done_1);
                        animator2.setRepeatCount(20000);
                        animator2.setRepeatMode(ObjectAnimator.RESTART);
                        animator2.start();
                        pulseAnimator = animator2;
                    } else {
                        chargeIcon1.setImageResource(R.drawable.charge_done_1);
                        chargeIcon2.setImageResource(R.drawable.charge_done_2);
                        animator3.setRepeatCount(20000);
                        animator3.setRepeatMode(ObjectAnimator.RESTART);
                        animator3.start();
                        pulseAnimator = animator3;
                    }
                    break;

                default:
                    // Any status other than charging shows the alternate status text and hides the
                    // remaining time. The previous pulse was already ended above.
                    chargeStatus.setText(getString(R.string.cd));
                    remainTimeLayout.setVisibility(View.INVISIBLE);
                    animator1.end();
                    animator2.end();
                    animator3.cancel();
                    break;
            }
            currentPower.setText(power + "");
            // A full battery overrides the branch above, whatever the status: all three icons show
            // their done images, the remaining time is hidden and the status text changes.
            if (power == 100) {
                chargeIcon1.setImageResource(R.drawable.charge_done_1);
                chargeIcon2.setImageResource(R.drawable.charge_done_2);
                chargeIcon3.setImageResource(R.drawable.charge_done_3);
                remainTimeLayout.setVisibility(View.INVISIBLE);
                chargeStatus.setText(getString(R.string.au));
            }

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returns false for every key, back included, and never calls super, so the base class
        // key-down handling does not run on this page.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return false;
        }
        return false;
    }

}
