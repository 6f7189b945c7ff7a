/*
 * Robolectric tests of the sound screen opened from the drawer: the equalizer page with one slider
 * per band and the scenario grid that selects a reverb preset. The tests read the live
 * PlayerService's private equalizer and reverb fields through reflection, so playback must already
 * have created that service. restart tears down the screen and the service and starts the app
 * again, which shows whether band levels and the chosen scenario are stored and applied again. The
 * last test drives PlayerService directly and checks how grid positions map to presets.
 */
package com.cyrelia.mp3player.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyrelia.mp3player.Device;
import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.audio.PlayerService;
import com.cyrelia.mp3player.player.PlayController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    /**
     * Runs everything already due on the main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The field name must match PlayerService's private field. The instance exists only after the
     * service has been attached, here by starting playback.
     */
    private static Equalizer eq() {
        return ReflectionHelpers.getField(PlayerService.getInstance(), "equalizer");
    }

    private static PresetReverb reverb() {
        return ReflectionHelpers.getField(PlayerService.getInstance(), "reverb");
    }

    /** Starts the app, plays the first song and opens drawer -> equalizer. */
    private static ActivityController<SoundActivity> openSound() {
        Device.addSongs("Blue Sky/Ann Lee/Sky/Music", "River Song/Ben Hall/Water/Music");
        MainActivity main = Device.start();
        ((RecyclerView) main.findViewById(R.id.songs_list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertTrue(PlayController.getInstance().isPlaying());
        // The range is set to -1500..1500 before the screen opens, so the sliders the screen
        // builds from it span 3000.
        eq().setParameter(new int[]{Equalizer.PARAM_LEVEL_RANGE}, new short[]{-1500, 1500});
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        main.findViewById(R.id.nav_eq).performClick();
        ActivityController<SoundActivity> sound = Robolectric.buildActivity(SoundActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        idle();
        return sound;
    }

    /** Leaves the sound screen, stops the app and starts it again. */
    private static void restart(ActivityController<SoundActivity> sound) {
        // The activity is taken down in lifecycle order: pause, then stop, then destroy.
        sound.pause().stop().destroy();
        Device.playService.destroy();
        // Clearing the reference makes Device.start attach a new service, which has to restore the
        // saved settings.
        Device.playService = null;
        // a new process: nothing is playing
        ReflectionHelpers.setField(PlayController.getInstance(), "isPlaying", false);
        Device.start();
    }

    /** Page i of the sound screen (0 equalizer, 1 scenarios), laid out so its rows exist. */
    private static ViewGroup page(ActivityController<SoundActivity> sound, int i) {
        // Child i of sound_content is the page: 0 is the band list and 1 is the scenario grid.
        ViewGroup page = (ViewGroup) ((ViewGroup) sound.get().findViewById(R.id.sound_content)).getChildAt(i);
        // Raw ints passed as MeasureSpecs have mode UNSPECIFIED with these sizes. Measuring and
        // laying out makes the grid create its item views.
        page.measure(1080, 1920);
        page.layout(0, 0, 1080, 1920);
        return page;
    }

    @Test
    public void equalizerPageHasASliderPerBandThatSetsItAndKeepsIt() {
        ActivityController<SoundActivity> sound = openSound();
        ViewGroup bands = page(sound, 0);
        // Each band adds two children, so the count is bands times two. Child 3 is therefore the
        // second band's slider.
        assertEquals(eq().getNumberOfBands() * 2, bands.getChildCount());
        SeekBar second = (SeekBar) bands.getChildAt(3);
        // The maximum is the width of the range: 1500 - (-1500) = 3000.
        assertEquals(3000, second.getMax());
        second.setProgress(2000);
        // The slider's progress is offset by the range's low end: 2000 + (-1500) = 500 millibels
        // on band 1.
        assertEquals(500, eq().getBandLevel((short) 1));

        restart(sound);
        // After the restart the new service reports 500 again, so the level was saved and
        // reapplied.
        assertEquals(500, eq().getBandLevel((short) 1));
    }

    @Test
    public void choosingAScenarioSetsTheReverbHighlightsItAndComesBackAfterRestart() {
        ActivityController<SoundActivity> sound = openSound();
        sound.get().findViewById(R.id.sound_tab_scenario).performClick();
        idle();
        GridView grid = (GridView) page(sound, 1);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // One grid item for each preset in the table that the last test checks.
        assertEquals(7, grid.getCount());
        TextView hall = grid.getChildAt(1).findViewById(R.id.item_name);
        // Item 1's name, the item mapped to PRESET_LARGEHALL.
        assertEquals("大礼堂", hall.getText().toString());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(PresetReverb.PRESET_LARGEHALL, reverb().getPreset());
        // Laying the page out again rebinds the grid items, so the selected item's background is
        // redrawn.
        page(sound, 1);
        // 0xFFEF6C00 is the ARGB fill of the highlighted item's GradientDrawable.
        assertEquals(0xFFEF6C00, ((GradientDrawable) grid.getChildAt(1).getBackground()).getColor().getDefaultColor());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(PresetReverb.PRESET_NONE, reverb().getPreset());
        // Position 3 is left selected with no assertion yet; the checks after restart expect
        // PRESET_MEDIUMHALL and scenario 3.
        grid.performItemClick(grid.getChildAt(3), 3, 3);

        restart(sound);
        assertEquals(PresetReverb.PRESET_MEDIUMHALL, reverb().getPreset());
        assertEquals(3, PlayerService.getInstance().getScenario());
    }

    @Test
    public void gridPositionsMapOntoTheReverbPresets() {
        // A service is attached with no UI, so setScenario can be called without the screen.
        PlayerService service = PlayerService.attach(RuntimeEnvironment.getApplication(), 0, true);
        // Array index equals grid position, so presets[position] is the preset that position
        // should select.
        short[] presets = {PresetReverb.PRESET_NONE, PresetReverb.PRESET_LARGEHALL, PresetReverb.PRESET_LARGEROOM,
                PresetReverb.PRESET_MEDIUMHALL, PresetReverb.PRESET_MEDIUMROOM, PresetReverb.PRESET_SMALLROOM,
                PresetReverb.PRESET_PLATE};
        for (int position = 0; position < presets.length; position++) {
            service.setScenario(position);
            assertEquals(presets[position], reverb().getPreset());
            assertEquals(position, service.getScenario());
        }
    }
}
