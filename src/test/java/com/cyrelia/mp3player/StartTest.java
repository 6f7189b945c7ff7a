/*
 * Covers app start: the first-launch scan, the enter button on the splash screen, a launch while
 * music plays, and the file handles left by cover decoding. Device runs the splash screen, its
 * services and the scan. Each splash check waits out the AppConfig timeout, so a timed start would
 * also have happened before the assertions run.
 */
package com.cyrelia.mp3player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.cyrelia.mp3player.bitmap.BitmapUtils;
import com.cyrelia.mp3player.main.AppContext;
import com.cyrelia.mp3player.main.MainActivity;
import com.cyrelia.mp3player.main.SplashActivity;
import com.cyrelia.mp3player.stats.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartScansTheLibraryAndListsItsSongs() {
        Device.addSongs("Blue Sky/Ann Lee/Sky/Music", "River Song/Ben Hall/Water/Music");

        MainActivity main = Device.start();

        RecyclerView songs = main.findViewById(R.id.songs_list);
        assertEquals(2, songs.getAdapter().getItemCount());
        assertEquals(2, AppContext.getDaoSession().getSongBeanDao().count());
        // The first-launch flag ISFIRST is cleared after the scan. The read uses true as its
        // default, so a missing key would fail this check.
        assertFalse(((AppContext) main.getApplication()).getPreferences().getBoolean("ISFIRST", true));
    }

    @Test
    public void enterButtonOpensTheMainScreenOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // No songs are added, because only the navigation from the splash screen is under test.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.enter_btn_ll).performClick();
        // Waits out the timer after the tap. The second read below must find nothing, so the tap
        // and the timer together start MainActivity only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConfig.timeoutMillis));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void openingWhileMusicPlaysOpensTheMainScreenOnce() {
        Device.addSongs("Blue Sky/Ann Lee/Sky/Music");
        MainActivity main = Device.start();
        ((RecyclerView) main.findViewById(R.id.songs_list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // it finishes in onCreate, after which the system only destroys it
        Activity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConfig.timeoutMillis));
        // Even after the full timeout has passed, the finishing splash screen has started
        // MainActivity exactly once.
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** The drawer decodes the playing song's cover for its background. */
    @Test
    public void coverDecodingClosesTheFile() {
        File cover = new File("src/main/res/drawable-nodpi/moti.png");
        // Counts this process's open file descriptors by listing /proc/self/fd, which exists only
        // on Linux.
        int before = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 20; i++) {
            assertNotNull(BitmapUtils.decodeFile(cover));
        }
        // Twenty decodes growing the count by fewer than 10 means each decode closes its file,
        // since one leak per decode would add 20.
        assertTrue(new File("/proc/self/fd").list().length - before < 10);
    }
}
