package com.cyrelia.mp3player.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;

/**
 * The sound effects on the player's audio session: an Equalizer for the bands and a PresetReverb
 * for the scenarios. attach keeps the newest instance for the sound screens and restores the
 * settings that saveState stored.
 */
public class PlayerService {
    private static final String PREFS_NAME = "com.cyrelia.mp3player";

    /**
     * Grid position to reverb preset, in the order ScenarioFragment lists them: off, large hall,
     * large room, medium hall, medium room, small room, plate.
     */
    private static final short[] SCENARIO_PRESETS = {
            PresetReverb.PRESET_NONE,
            PresetReverb.PRESET_LARGEHALL,
            PresetReverb.PRESET_LARGEROOM,
            PresetReverb.PRESET_MEDIUMHALL,
            PresetReverb.PRESET_MEDIUMROOM,
            PresetReverb.PRESET_SMALLROOM,
            PresetReverb.PRESET_PLATE,
    };

    private static PlayerService instance;

    private Context context;
    private Equalizer equalizer;
    private PresetReverb reverb;
    private int scenario = 0;

    public static PlayerService attach(Context context, int audioSessionId, boolean enabled) {
        PlayerService service = new PlayerService();
        service.context = context.getApplicationContext();
        service.equalizer = new Equalizer(0, audioSessionId);
        service.equalizer.setEnabled(enabled);
        service.reverb = new PresetReverb(0, audioSessionId);
        service.reverb.setEnabled(enabled);
        service.restoreState();
        instance = service;
        return service;
    }

    /**
     * Returns null before attach and after release.
     */
    public static PlayerService getInstance() {
        return instance;
    }

    public void release() {
        equalizer.release();
        reverb.release();
        if (instance == this) {
            instance = null;
        }
    }

    public void setScenario(int position) {
        reverb.setPreset(SCENARIO_PRESETS[position]);
        scenario = position;
    }

    /**
     * The grid position of the current scenario, not the preset constant.
     */
    public int getScenario() {
        return scenario;
    }

    public int getBandCount() {
        return equalizer.getNumberOfBands();
    }

    /**
     * Lowest and highest band level, in millibels.
     */
    public short[] getBandLevelRange() {
        return equalizer.getBandLevelRange();
    }

    public int getBandLevel(int band) {
        return equalizer.getBandLevel((short) band);
    }

    public void setBandLevel(int band, int level) {
        equalizer.setBandLevel((short) band, (short) level);
    }

    /**
     * Centre frequency of the band, in milliHertz.
     */
    public int getCenterFreq(int band) {
        return equalizer.getCenterFreq((short) band);
    }

    public void saveState() {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt("scenario", scenario);
        for (int band = 0; band < getBandCount(); band++) {
            editor.putInt("band" + band, getBandLevel(band));
        }
        editor.apply();
    }

    private void restoreState() {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        setScenario(preferences.getInt("scenario", 0));
        // A band never saved starts flat, at 0 mB.
        for (int band = 0; band < getBandCount(); band++) {
            setBandLevel(band, preferences.getInt("band" + band, 0));
        }
    }
}
