/*
 * Launch screen that starts PlayService and then opens MainActivity. It opens MainActivity after
 * AppConfig.timeoutMillis through a delayed handler message, or at once from the enter button. If
 * playback is already running it skips all of that and goes straight to MainActivity. Each time
 * the screen resumes it asks for storage read and write permission. A grant starts ScanService,
 * but only while the first-launch flag is still true.
 */
package com.cyrelia.mp3player.main;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.library.util.ActivityLauncher;
import com.cyrelia.mp3player.player.AppInfo;
import com.cyrelia.mp3player.player.BatteryHelper;
import com.cyrelia.mp3player.player.PlayController;
import com.cyrelia.mp3player.service.PlayService;
import com.cyrelia.mp3player.service.ScanService;
import com.cyrelia.mp3player.stats.AppConfig;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

public class SplashActivity extends AppCompatActivity {
    private RxPermissions permissionHelper;
    private LinearLayout enterButtonLayout;
    private LinearLayout nativeAdContainer;
    private RelativeLayout actionBar;
    private RelativeLayout logoLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_container);

        // Any exception from PlayController is printed and the normal splash flow continues.
        try {
            // Returns after this jump to MainActivity, so the splash timeout does not open it again.
            if (PlayController.getInstance().isPlaying()) {
                ActivityLauncher.startActivity(this, MainActivity.class);
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        permissionHelper = new RxPermissions(this);
        // PlayService starts on every normal splash, whatever the permission answer turns out to
        // be.
        startPlayService();

        nativeAdContainer = findViewById(R.id.native_ad_container);
        enterButtonLayout = findViewById(R.id.enter_btn_ll);
        actionBar = findViewById(R.id.rl_actionbar);
        logoLayout = findViewById(R.id.img_logo);

        // Stores a receiver from AppInfo in BatteryHelper's static field, created with this
        // activity as its context.
        BatteryHelper.receiver = AppInfo.getReceiver(SplashActivity.this);
        // Message 0 opens MainActivity once AppConfig.timeoutMillis has passed. The enter button
        // does the same without waiting, and removes the message.
        splashHandler.sendEmptyMessageDelayed(0, AppConfig.timeoutMillis);

        enterButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing message 0 keeps the delayed handler from starting MainActivity a second
                // time after this click.
                splashHandler.removeMessages(0);
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void startPlayService() {
        Intent intent = new Intent(SplashActivity.this, PlayService.class);
        startService(intent);
    }

    /**
     * Created during construction on the main thread, so it uses the main looper and handleMessage
     * runs there.
     */
    private Handler splashHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Clears any other pending message before leaving, so only one MainActivity start
                // comes from here.
                splashHandler.removeCallbacksAndMessages(null);
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Runs on each resume. The request emits one Boolean for the two permissions together,
            // which handleResult casts and branches on.
            permissionHelper.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object result) {
                            handleResult((Boolean) result);
                        }

                        public void handleResult(Boolean granted) {
                            if (granted) {
                                onPermissionGranted();
                            } else {
                                onPermissionDenied();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPermissionGranted() {
        startScanService();
    }

    /**
     * A denial only skips the scan; the timer or the enter button still leads on to MainActivity.
     */
    public void onPermissionDenied() {
    }

    private boolean isFirstLaunch() {
        try {
            // Any failure here, such as the application not being an AppContext, counts as a first
            // launch.
            AppContext appContext = (AppContext) getApplication();
            SharedPreferences sharedPreferences = appContext.getPreferences();
            // A missing "ISFIRST" key also counts as a first launch.
            return sharedPreferences.getBoolean("ISFIRST", true);
        } catch (Exception e) {
            return true;
        }
    }

    private void startScanService() {
        // only scan when first time user open the app
        if (isFirstLaunch()) {
            startService(new Intent(SplashActivity.this, ScanService.class));
        }
    }
}
