package com.cyrelia.mp3player.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.cyrelia.mp3player.lock.MusicLocker;
import com.cyrelia.mp3player.main.ChargeLockActivity;

public class AppInfo {
    private static Context receiverContext;
    private static BroadcastReceiver powerReceiver;

    /**
     * The manifest's versionName, such as "1.0.0"; "" if the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the receiver that opens ChargeLockActivity when power connects while the music
     * locker is on. It is registered once per application, so repeated calls add no second one.
     */
    public static BroadcastReceiver getReceiver(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext != receiverContext) {
            powerReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (MusicLocker.isEnabled(context)) {
                        Intent lockIntent = new Intent(context, ChargeLockActivity.class);
                        lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(lockIntent);
                    }
                }
            };
            appContext.registerReceiver(powerReceiver,
                    new IntentFilter(Intent.ACTION_POWER_CONNECTED));
            receiverContext = appContext;
        }
        return powerReceiver;
    }
}
