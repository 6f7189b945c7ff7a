/*
 * Covers two drawer features. The flashlight page toggles the torch of camera "0" through
 * CameraManager and relabels its button, or disables the button when no camera reports a flash.
 * The recommend popup shows one of the library's songs and plays it into the main screen's player
 * bar. With an empty library it says "No songs" and hides its play button.
 */
package com.cyrelia.mp3player.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrelia.mp3player.Device;
import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.flash.FlashActivity;
import com.cyrelia.mp3player.player.PlayController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class FlashRecommendTest {

    @Test
    public void flashButtonTurnsTheTorchOnAndOff() {
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        // A camera exists only once it is added to the shadow CameraManager; FLASH_INFO_AVAILABLE
        // true marks it as having a flash, and the second test adds none.
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        ((ShadowCameraCharacteristics) Shadow.extract(flash)).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", flash);
        Button button = SleepTimerTest.drawer(Device.start(), R.id.nav_slideshow, FlashActivity.class).findViewById(R.id.flash_button);
        button.performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals("Torch on", button.getText().toString());
        button.performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals("Torch off", button.getText().toString());
    }

    @Test
    public void withoutCameraTheButtonSaysSo() {
        Button button = SleepTimerTest.drawer(Device.start(), R.id.nav_slideshow, FlashActivity.class).findViewById(R.id.flash_button);
        // With no camera, the button is labelled "No flash" and cannot be tapped.
        assertEquals("No flash", button.getText().toString());
        assertFalse(button.isEnabled());
    }

    /**
     * Taps the recommend widget, idles so the popup gets built, and returns the newest popup
     * window.
     */
    PopupWindow recommend(MainActivity main) {
        main.findViewById(R.id.ic_widget_recommend).performClick();
        SleepTimerTest.idle(0);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void recommendPlaysTheSongItShows() {
        Device.addSongs("Blue Sky/Ann Lee/Sky/Music", "River Song/Ben Hall/Water/Music");
        MainActivity main = Device.start();
        View popup = recommend(main).getContentView();
        String title = ((TextView) popup.findViewById(R.id.luck_title)).getText().toString();
        // Either song may be shown, so the title is recorded and the same one must then be
        // playing.
        assertTrue(title.equals("Blue Sky") || title.equals("River Song"));
        popup.findViewById(R.id.luck_play).performClick();
        SleepTimerTest.idle(0);
        assertTrue(PlayController.getInstance().isPlaying());
        assertEquals(title, ((TextView) main.findViewById(R.id.play_song_name)).getText().toString());
    }

    @Test
    public void emptyLibrarySaysNoSongs() {
        View popup = recommend(Device.start()).getContentView();
        assertEquals("No songs", ((TextView) popup.findViewById(R.id.luck_title)).getText().toString());
        assertEquals(View.GONE, popup.findViewById(R.id.luck_play).getVisibility());
    }
}
