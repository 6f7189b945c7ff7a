package com.cyrelia.mp3player.player;

import android.content.BroadcastReceiver;

public class BatteryHelper {
    /** Battery level from 0 to 1, written by ChargeLockActivity. */
    public static double level;
    /** The power-connected receiver that SplashActivity gets from AppInfo.getReceiver. */
    public static BroadcastReceiver receiver;
}
