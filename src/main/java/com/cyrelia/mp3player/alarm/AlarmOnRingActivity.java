/*
 * The alarm id arrives as a long extra and is looked up through the repository. The callback hands
 * the result to showAlarm, which fills the views, may schedule the alarm again, sets up the snooze
 * tip and starts the song. Window flags set before the layout let the screen appear over the
 * keyguard, and a brief wake lock turns the display on. The song keeps playing until the activity
 * is destroyed, when onDestroy stops the shared player.
 */
package com.cyrelia.mp3player.alarm;

import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.callback.AlarmBeanCallback;
import com.cyrelia.mp3player.entity.AlarmBean;
import com.cyrelia.mp3player.library.swipeback.SwipeBackActivity;
import com.cyrelia.mp3player.library.util.StringUtils;
import com.cyrelia.mp3player.player.AlarmHelper;
import com.cyrelia.mp3player.player.MusicPlayerManager;
import com.cyrelia.mp3player.player.SongRepository;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Screen shown over the lock screen when an alarm goes off: shows the alarm,
 * plays its song and offers a snooze.
 */
public class AlarmOnRingActivity extends SwipeBackActivity implements AlarmBeanCallback{

    private LinearLayout contentLayout;
    private ImageView outerRing;
    private ImageView middleRing;
    private ImageView innerRing;

    private ImageView songImageView;

    private TextView timeView;
    private TextView tipView;
    private TextView noteView;
    private TextView songNameView;
    private TextView songArtistView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // Lollipop and later let the window draw the system bar backgrounds; older releases use a
        // translucent status bar instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.alarm_ring_layout);
        acquireWakeLock();
        initViews();
        // Read as a long, with -1 when absent, and narrowed to int for the lookup;
        // AlarmNewActivity stores int ids widened to long, so the narrowing gives the same value
        // back.
        int id = (int) getIntent().getLongExtra("data",-1L);
        SongRepository.getInstance().loadAlarm(id,this);

    }

    private void initViews() {
        timeView = findViewById(R.id.tv_ring_time);
        noteView = findViewById(R.id.tvNote);
        tipView = findViewById(R.id.tvTip);

        songImageView = findViewById(R.id.song_img);
        songNameView = findViewById(R.id.tv_music_name);
        songArtistView = findViewById(R.id.tv_music_arist);


        contentLayout = findViewById(R.id.layout_content);
        outerRing = findViewById(R.id.ivOutSide);
        middleRing = findViewById(R.id.ivMiddle);
        innerRing = findViewById(R.id.ivInSide);

        // Neighbouring layers swing in opposite directions between -60 and 60 degrees.
        contentLayout.startAnimation(createRotateAnimation(-60,60));
        innerRing.startAnimation(createRotateAnimation(60,-60));
        middleRing.startAnimation(createRotateAnimation(-60,60));
        outerRing.startAnimation(createRotateAnimation(60,-60));


    }

    /**
     * A null alarm closes the screen. Otherwise an alarm with days ticked is scheduled again before
     * it is shown; one without rings only once. The song plays only when it has a path.
     */
    private void showAlarm(final AlarmBean alarm) {
        Log.d("AlarmOnRingActivity","initData: " + alarm);
        if(alarm == null) {
            finish();
            return;
        }
        if(alarm.getIsRepeat() && !StringUtils.isEmpty(alarm.getWeeks())) {
            AlarmHelper.scheduleAlarm(this,alarm);
        }
        // Two-digit fields, so hour 7 and minute 5 show as "07:05".
        timeView.setText(String.format("%02d:%02d", alarm.getHour(),alarm.getMinute()));
        noteView.setText(alarm.getTag());
        if(!StringUtils.isEmpty(alarm.getSongImg())){
            Picasso.with(this).load(new File(alarm.getSongImg()))
                    .placeholder(R.drawable.default_record_album)
                    .into(songImageView);
        }
        songNameView.setText(alarm.getSongName());
        songArtistView.setText(alarm.getSongArtist());

        // A snooze length of zero hides the snooze tip.
        if(alarm.getNapTimes() == 0) {
            tipView.setVisibility(View.INVISIBLE);
        }
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Converts the snooze minutes to milliseconds; 5 minutes gives 5 * 60 * 1000 =
                // 300000.
                AlarmHelper.scheduleSnooze(AlarmOnRingActivity.this, alarm.getNapTimes() * 60 * 1000,alarm);
                finish();
            }
        });

        String path = alarm.getSongPath();
        if(StringUtils.isEmpty(path)){
           return;
        }else {
            MusicPlayerManager.getInstance(this).play(path, true,true);
        }

    }


    /**
     * Rotates about the view's centre for 1500 ms, then runs back, endlessly, so the view rocks
     * between the from and to angles; fill-after keeps the last angle applied.
     */
    private Animation createRotateAnimation(int from, int to) {
        Animation rotate = new RotateAnimation(from, to,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1500);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setFillAfter(true);
        rotate.setStartOffset(0);
        rotate.setRepeatMode(Animation.REVERSE);
        return rotate;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Skips the base handling and reports every key as unhandled, so the activity's default
        // key-down actions do not run.
        return false;
    }

    @Override
    public void onAlarmLoaded(AlarmBean alarm) {
        showAlarm(alarm);
    }


    /**
     * ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and the lock is
     * released at once, so it is not held afterwards. Any failure is printed and otherwise
     * ignored.
     */
    private void acquireWakeLock() {
        try {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            if(powerManager == null)
                return;
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
            if(wakeLock == null)
                return;
            wakeLock.acquire();
            wakeLock.release();
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the alarm song whenever this screen closes, including after a snooze tap.
        MusicPlayerManager.getInstance(this).stop();
        super.onDestroy();
    }

}
