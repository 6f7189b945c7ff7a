/*
 * Runs a sleep timer that pauses playback when it expires. An on/off switch is saved under "sleep
 * timer status" in the "sleep timer" preferences. While the switch is on, the preset and custom
 * duration buttons are enabled, and each one starts a countdown through startCountDown. The
 * CountDownTimer and its last tick value are static, so they outlive a single instance of the
 * screen, and onCreate restarts the countdown from the stored remaining seconds when the switch
 * was left on. When the countdown finishes, it clears the saved flag and pauses PlayController if
 * it is playing.
 */
package com.cyrelia.mp3player.main;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.player.AlarmHelper;
import com.cyrelia.mp3player.player.PlayController;

public class CountDownTimerActivity extends AppCompatActivity implements View.OnClickListener {

    public final String tag = CountDownTimerActivity.class.getSimpleName();

    private SwitchCompat timerSwitch;
    private TextView lastTimeText;
    private LinearLayout selectLayout;
    private LinearLayout lastTimeLayout;
    private TextView tenMinText;
    private TextView twentyMinText;
    private TextView thirtyMinText;
    private TextView fortyFiveMinText;
    private TextView sixtyMinText;
    private TextView ninetyMinText;
    private TextView customText;
    private Toolbar timerToolbar;

    /**
     * Duration in seconds of the last preset or custom choice; it is only read back as the
     * argument to startCountDown.
     */
    private long totalSeconds;
    /**
     * Shared by every instance of this screen, so a newly opened screen can cancel the timer
     * started by an earlier one; null until the first countdown starts.
     */
    public static CountDownTimer countDownTimer = null;

    /**
     * Whole seconds left as of the latest tick, reset to 0 when the switch is turned off; onCreate
     * resumes the countdown from this value.
     */
    public static long remainingSeconds;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count_down_timer_);

        // 获取控件的引用
        timerSwitch = findViewById(R.id.timer_cb);
        lastTimeText = findViewById(R.id.last_time);
        selectLayout = findViewById(R.id.select_ll);
        lastTimeLayout = findViewById(R.id.last_time_ll);
        tenMinText = findViewById(R.id.ten_min);
        twentyMinText = findViewById(R.id.twenty_min);
        thirtyMinText = findViewById(R.id.thirty_min);
        fortyFiveMinText = findViewById(R.id.forty_five_min);
        sixtyMinText = findViewById(R.id.sixty_min);
        ninetyMinText = findViewById(R.id.ninty_min);
        customText = findViewById(R.id.custom);
        timerToolbar = findViewById(R.id.timer_toolbar);

        // The editor is kept for the whole screen and reused by the switch listener and by the
        // timer's onFinish.
        prefs = getSharedPreferences("sleep timer", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // 设置 toolbar
        setSupportActionBar(timerToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        // 设置 onClickListener
        lastTimeText.setOnClickListener(this);
        selectLayout.setOnClickListener(this);
        tenMinText.setOnClickListener(this);
        twentyMinText.setOnClickListener(this);
        thirtyMinText.setOnClickListener(this);
        sixtyMinText.setOnClickListener(this);
        fortyFiveMinText.setOnClickListener(this);
        ninetyMinText.setOnClickListener(this);
        customText.setOnClickListener(this);

        // 获取 SharedPreferences 中存储的定时开关状态
        if (prefs.getBoolean("sleep timer status", false)){
            timerSwitch.setChecked(true);
        }else {
            timerSwitch.setChecked(false);
        }

        // 设置文字颜色和时间选择 LinearLayout 是否展开
        if (!timerSwitch.isChecked()){
            lastTimeLayout.setVisibility(View.GONE);
            tenMinText.setTextColor(Color.GRAY);
            twentyMinText.setTextColor(Color.GRAY);
            thirtyMinText.setTextColor(Color.GRAY);
            fortyFiveMinText.setTextColor(Color.GRAY);
            sixtyMinText.setTextColor(Color.GRAY);
            ninetyMinText.setTextColor(Color.GRAY);
            customText.setTextColor(Color.GRAY);
            tenMinText.setEnabled(false);
            twentyMinText.setEnabled(false);
            thirtyMinText.setEnabled(false);
            fortyFiveMinText.setEnabled(false);
            sixtyMinText.setEnabled(false);
            ninetyMinText.setEnabled(false);
            customText.setEnabled(false);
        }else {
            lastTimeLayout.setVisibility(View.VISIBLE);
            tenMinText.setTextColor(Color.WHITE);
            twentyMinText.setTextColor(Color.WHITE);
            thirtyMinText.setTextColor(Color.WHITE);
            fortyFiveMinText.setTextColor(Color.WHITE);
            sixtyMinText.setTextColor(Color.WHITE);
            ninetyMinText.setTextColor(Color.WHITE);
            customText.setTextColor(Color.WHITE);
            // Restarting replaces a timer created by an earlier instance, whose ticks write to
            // that instance's label, so the ticks now reach this screen's label. If
            // remainingSeconds is 0, the new timer finishes at once and its onFinish runs.
            startCountDown(remainingSeconds);
        }

        // 为时间定时开关设置 onCheckedChange 监听器
        timerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // commit() writes synchronously, so the stored flag matches the switch before
                    // the listener returns.
                    prefsEditor.putBoolean("sleep timer status", true).commit();
                    tenMinText.setTextColor(Color.WHITE);
                    twentyMinText.setTextColor(Color.WHITE);
                    thirtyMinText.setTextColor(Color.WHITE);
                    fortyFiveMinText.setTextColor(Color.WHITE);
                    sixtyMinText.setTextColor(Color.WHITE);
                    ninetyMinText.setTextColor(Color.WHITE);
                    customText.setTextColor(Color.WHITE);
                    tenMinText.setEnabled(true);
                    twentyMinText.setEnabled(true);
                    thirtyMinText.setEnabled(true);
                    fortyFiveMinText.setEnabled(true);
                    sixtyMinText.setEnabled(true);
                    ninetyMinText.setEnabled(true);
                    customText.setEnabled(true);
                    lastTimeLayout.setVisibility(View.VISIBLE);
                }else {
                    prefsEditor.putBoolean("sleep timer status", false).commit();
                    tenMinText.setTextColor(Color.GRAY);
                    twentyMinText.setTextColor(Color.GRAY);
                    thirtyMinText.setTextColor(Color.GRAY);
                    fortyFiveMinText.setTextColor(Color.GRAY);
                    sixtyMinText.setTextColor(Color.GRAY);
                    ninetyMinText.setTextColor(Color.GRAY);
                    customText.setTextColor(Color.GRAY);
                    tenMinText.setEnabled(false);
                    twentyMinText.setEnabled(false);
                    thirtyMinText.setEnabled(false);
                    fortyFiveMinText.setEnabled(false);
                    sixtyMinText.setEnabled(false);
                    ninetyMinText.setEnabled(false);
                    customText.setEnabled(false);
                    lastTimeLayout.setVisibility(View.GONE);
                    // Turning the switch off stops any running countdown and resets both the shown
                    // and the stored remaining time; turning it on starts nothing until a duration
                    // is tapped.
                    if (countDownTimer != null){
                        countDownTimer.cancel();
                        remainingSeconds = 0;
                        lastTimeText.setText("00:00");
                    }
                }
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow only closes the screen; nothing here cancels the static timer, so
        // the countdown keeps running.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Each preset sets totalSeconds to minutes × 60 (for example 45 → 2700 seconds), shows
        // that value right away and then starts the countdown, which replaces any running one.
        switch (v.getId()){
            case R.id.ten_min:
                totalSeconds = 10 * 60;
                lastTimeText.setText(AlarmHelper.formatTime(totalSeconds));
                startCountDown(totalSeconds);
                break;
            case R.id.twenty_min:
                totalSeconds = 20 * 60;
                lastTimeText.setText(AlarmHelper.formatTime(totalSeconds));
                startCountDown(totalSeconds);
                break;
            case R.id.thirty_min:
                totalSeconds = 30 * 60;
                lastTimeText.setText(AlarmHelper.formatTime(totalSeconds));
                startCountDown(totalSeconds);
                break;
            case R.id.forty_five_min:
                totalSeconds = 45 * 60;
                lastTimeText.setText(AlarmHelper.formatTime(totalSeconds));
                startCountDown(totalSeconds);
                break;
            case R.id.sixty_min:
                totalSeconds = 60 * 60;
                lastTimeText.setText(AlarmHelper.formatTime(totalSeconds));
                startCountDown(totalSeconds);
                break;
            case R.id.ninty_min:
                totalSeconds = 90 * 60;
                lastTimeText.setText(AlarmHelper.formatTime(totalSeconds));
                startCountDown(totalSeconds);
                break;
            case R.id.custom:
                // The picker opens at 0:00 in 24-hour mode, and its hour and minute are read as a
                // duration, not a clock time: 1 h 30 min gives 1*3600 + 30*60 = 5400 seconds. The
                // label shows the raw "%d:%d" form, such as "1:5", until the first tick reformats
                // it.
                TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                        new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        lastTimeText.setText(String.format("%d:%d", hourOfDay, minute));
                        totalSeconds = hourOfDay * 60 * 60 + minute * 60;
                        if (countDownTimer != null){
                            countDownTimer.cancel();
                        }
                        startCountDown(totalSeconds);
                    }
                },0, 0, true);
                timePickerDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Starts a countdown of the given seconds. Any running timer is replaced, also one started by an
     * earlier instance of this screen, so at most one timer ticks at a time.
     */
    private void startCountDown(long seconds){

        if (countDownTimer != null){
            countDownTimer.cancel();
        }
        // Ticks every 1000 ms for seconds*1000 ms in total; the product is computed as a long
        // because seconds is a long.
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 599,980 ms left is stored and shown as
                // 599 seconds.
                remainingSeconds = millisUntilFinished / 1000;
                lastTimeText.setText(AlarmHelper.formatTime(remainingSeconds));
                Log.d(tag, "" + remainingSeconds);
            }

            @Override
            public void onFinish() {
                Log.d(tag,"onFinish -- 倒计时结束");
                // Clearing the flag means the next onCreate shows the switch off; playback is
                // paused only when it is playing at that moment.
                prefsEditor.putBoolean("sleep timer status", false).commit();
                if (PlayController.getInstance().isPlaying()){
                    PlayController.getInstance().pause();
                }
            }
        };
        countDownTimer.start();
    }
}
