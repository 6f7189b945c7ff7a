package com.cyrelia.mp3player.player;

/**
 * Remaining charge time, assuming a charge from 0 to 100% always takes FULL_CHARGE_MINUTES.
 */
public class BatteryTimeUtils {
    private static final int FULL_CHARGE_MINUTES = 150;

    public static int getRemainHours(int percent) {
        return getRemainTotalMinutes(percent) / 60;
    }

    public static int getRemainMinutes(int percent) {
        return getRemainTotalMinutes(percent) % 60;
    }

    private static int getRemainTotalMinutes(int percent) {
        return (100 - percent) * FULL_CHARGE_MINUTES / 100;
    }
}
