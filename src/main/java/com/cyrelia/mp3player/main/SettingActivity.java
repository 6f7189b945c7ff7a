/*
 * Settings screen with toggles for the music locker and for a second option stored under "KEY" in
 * the LOCK_MOVING preferences. It links to language, privacy, store feedback and the ad consent
 * screen, and it offers an upgrade check. The privacy-setting row shows only when ConsentManager
 * has stored that the user is in the EEA or of unknown location. The upgrade check fetches JSON
 * from CacheConfig.updateUrl on an OkHttp worker thread and hands the body to updateHandler on the
 * main looper. The handler compares versions and shows one of three dialogs or none. Back returns
 * to MainActivity.
 */
package com.cyrelia.mp3player.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.base.BaseComponent;
import com.cyrelia.mp3player.library.cache.CacheConfig;
import com.cyrelia.mp3player.library.cache.HttpClientHolder;
import com.cyrelia.mp3player.library.util.ActivityLauncher;
import com.cyrelia.mp3player.lock.MusicLocker;
import com.cyrelia.mp3player.player.AppInfo;
import com.cyrelia.mp3player.language.SwitchLanguage;
import com.cyrelia.mp3player.prefs.BasePreferences;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseComponent {
    private CheckBox musicLockerCheckBox;
    private LinearLayout privacySettingLayout;
    private CheckBox movingCheckBox;
    private LinearLayout languageLayout;
    private SharedPreferences movingPrefs;

    @Override
    protected String getPageTitle() {
        return getString(R.string.action_settings);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void initTitleBar() {
        privacySettingLayout = findViewById(R.id.ad_privacy_setting);

        // isPersonalizedUserFrom holds the EEA-or-unknown flag written by ConsentManager, so the
        // consent row is hidden when that flag is false.
        if (!BasePreferences.isPersonalizedUserFrom(this)) {
            privacySettingLayout.setVisibility(View.GONE);
        } else {
            privacySettingLayout.setVisibility(View.VISIBLE);
        }

        getTitleView().setTitle(getPageTitle());
        getTitleView().setTitleColor(Color.WHITE);
        getTitleView().setBackgroundColor(getResources().getColor(R.color.nav_act_bg));
        getTitleView().setLeftImageResource(R.drawable.ic_back);
        getTitleView().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        musicLockerCheckBox = findViewById(R.id.music_locker_checkBox);
        // The checkbox starts from the stored locker state, and each toggle writes straight back
        // through MusicLocker with no separate save step.
        musicLockerCheckBox.setChecked(MusicLocker.isEnabled(getApplicationContext()));
        musicLockerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                MusicLocker.setEnabled(getApplicationContext(), b);
            }
        });
        // A private preferences file holding one boolean under "KEY".
        movingPrefs = getSharedPreferences("LOCK_MOVING", MODE_PRIVATE);
        movingPrefs.edit().commit();

        movingCheckBox = findViewById(R.id.setting_moving_checkBox);
        // Defaulting to true means the option counts as on until the user turns it off once.
        boolean movingEnabled = movingPrefs.getBoolean("KEY", true);
        if (movingEnabled || movingPrefs == null) {
            movingCheckBox.setChecked(true);

        }
        movingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // commit writes synchronously on the calling thread, so the stored value matches
                // the box as soon as the listener returns.
                if (b) {
                    SharedPreferences.Editor editor = movingPrefs.edit();
                    editor.putBoolean("KEY", true);
                    editor.commit();
                } else {
                    SharedPreferences.Editor editor = movingPrefs.edit();
                    editor.putBoolean("KEY", false);
                    editor.commit();
                }
            }
        });

        languageLayout = findViewById(R.id.music_language_layout);
        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityLauncher.startActivity(SettingActivity.this, SwitchLanguage.class);
            }
        });

        findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityLauncher.startActivity(SettingActivity.this, SerurityActivity.class);
            }
        });
        findViewById(R.id.check_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkUpgrade();
            }
        });
        findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Feedback opens this app's own store listing.
                openStore(SettingActivity.this, getPackageName());
            }
        });

        // AboutActivity hosts the forced consent form, and its back action returns here.
        privacySettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityLauncher.startActivity(SettingActivity.this, AboutActivity.class);
            }
        });
    }

    /**
     * Shown when the server version equals the installed one.
     */
    private void showNewestVersionDialog() {
        new AlertDialog.Builder(SettingActivity.this).setTitle(getString(R.string.music_about_check_upgrade))
                .setMessage(getString(R.string.music_about_check_newest))
                .setPositiveButton(getString(R.string.dialog_confirm),null).create().show();
    }

    @Override
    protected void loadData() {

    }

    /**
     * Bound to the main looper, so the JSON parsing and the dialogs below run on the UI thread
     * even though checkUpgrade's callbacks come from an OkHttp worker.
     */
    private Handler updateHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void dispatchMessage(Message msg) {
            // Runnables posted by checkUpgrade also pass through here and run in super. Their
            // msg.obj is null, so the parse below throws and the outer catch drops them.
            super.dispatchMessage(msg);

            // Any failure ends in the outer catch and no dialog appears: bad JSON, a missing
            // "version", or a version part that is not numeric.
            try {
                Log.d("SettingActivity", "dispatchMessage: " + msg.obj);
                JSONObject buildObject = new JSONObject((String)msg.obj);
                boolean status = true;
                String packageName = null;

                try {
                    // If "status" is missing, both values keep their defaults (true and null) and
                    // the comparison still runs. If only "pname" is missing, status keeps its
                    // parsed value and packageName stays null.
                    status = buildObject.getBoolean("status");
                    packageName = buildObject.getString("pname");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String latestVersion = buildObject.getString("version");
                Log.d("SettingActivity", "dispatchMessage: s :" + status + " p :" + packageName+" v:"+latestVersion);

                // A false status skips the comparison and shows the outdated dialog whatever the
                // versions are.
                if (status) {
                    String currentVersion = AppInfo.getVersionName(SettingActivity.this);
                    // Versions compare part by part as integers, a missing part counting as 0. For
                    // example, "1.2.10" is older than "1.3.0" and newer than "1.2.9".
                    String[] latestParts = latestVersion.split("\\.");
                    String[] currentParts = currentVersion.split("\\.");
                    int compare = 0;
                    // The loop stops at the first part that differs. For example, current "1.2"
                    // against latest "1.2.0" compares 1=1, 2=2, then a missing part 0 against 0,
                    // giving 0 and the newest-version dialog.
                    for (int i = 0; compare == 0 && i < Math.max(latestParts.length, currentParts.length); i++) {
                        Integer latestPart = i < latestParts.length ? Integer.valueOf(latestParts[i]) : 0;
                        Integer currentPart = i < currentParts.length ? Integer.valueOf(currentParts[i]) : 0;
                        compare = currentPart.compareTo(latestPart);
                    }
                    // A negative result means the installed version is older. A positive result,
                    // an installed build newer than the server's, shows no dialog.
                    if (compare < 0) {
                        showUpdateDialog(latestVersion, currentVersion);
                    } else if (compare == 0) {
                        showNewestVersionDialog();
                    }
                } else {
                    showOutdatedDialog(packageName);
                }
            } catch (Exception e) {


            }
        }
    };

    @Override
    protected boolean skipsBackground(){
        return false;
    }

    private void checkUpgrade() {
        // Uses the shared client from HttpClientHolder; the builder's default makes this a plain
        // GET.
        OkHttpClient client = HttpClientHolder.getClient();
        Request request = new Request.Builder()
                .url(CacheConfig.updateUrl)
                .build();
        Call call = client.newCall(request);
        // enqueue runs the callbacks on an OkHttp background thread, so all UI work is passed to
        // updateHandler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                updateHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only status 200 is parsed. The body is read here on the worker thread and sent
                // as msg.obj, with what left at 0.
                if (response.code() == 200) {
                    Message msg = new Message();
                    msg.obj = response.body().string();

                    updateHandler.sendMessage(msg);
                } else {
                    // Closing the unread response releases its connection.
                    response.close();
                    updateHandler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen; the explicit start then brings MainActivity forward with
        // CLEAR_TOP, removing any screens stacked above it.
        super.onBackPressed();

        Intent intent = new Intent(SettingActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        this.finish();
    }

    private void showOutdatedDialog(String packageName) {
        // The message is fixed English text. Confirming opens the store page for the package the
        // server named in "pname", not necessarily this app's.
        new AlertDialog.Builder(SettingActivity.this).setTitle(getString(R.string.music_about_check_upgrade))
                .setMessage("Oops,pls update our new version since this version no longer maintain!")
                .setPositiveButton(getString(R.string.dialog_confirm),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        openStore(SettingActivity.this, packageName);
                    }
                }).setNegativeButton(getString(R.string.cancel), null)
                .create().show();
    }

    private void showUpdateDialog(String latestVersion, String currentVersion) {
        new AlertDialog.Builder(SettingActivity.this).setTitle(getString(R.string.music_about_check_upgrade))
                .setMessage(String.format(getString(R.string.update_tip_message), currentVersion, latestVersion))
                .setPositiveButton(getString(R.string.dialog_confirm),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Unlike the outdated dialog, this one opens the listing for the installed
                        // package.
                        openStore(SettingActivity.this, getPackageName());
                    }
                }).setNegativeButton(getString(R.string.cancel), null)
                .create().show();
    }

    public static void openStore(Activity activity, String packageName) {
        // A null activity is ignored silently.
        if (activity == null) return;
        try {
            final Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.android.vending");
            intent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
            intent.setData(Uri.parse("market://details?id=" + packageName));
            activity.startActivity(intent);
        } catch (Exception ex) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }


}
