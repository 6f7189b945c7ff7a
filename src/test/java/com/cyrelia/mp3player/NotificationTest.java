/*
 * Checks that the playback notification and the headset buttons control the player. playFirstSong
 * seeds three songs, launches the app and taps the first row, and each later action is followed by
 * a one-second idle so PlayService can update. notification reads the posted notification by id
 * 1080, and notificationView inflates its RemoteViews into real views whose button clicks send the
 * notification's intents. Device.playService holds the single service instance that
 * runStartedServices reuses.
 */
package com.cyrelia.mp3player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrelia.mp3player.broadcastreceiver.HeadsetButtonsReceiver;
import com.cyrelia.mp3player.main.MainActivity;
import com.cyrelia.mp3player.play.PlayActivity;
import com.cyrelia.mp3player.player.PlayController;
import com.cyrelia.mp3player.service.PlayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity playFirstSong() {
        Device.addSongs("Blue Sky/Ann Lee/Sky/Music", "River Song/Ben Hall/Water/Music",
                "Sea Wind/Cat Moss/Sea/Music");
        MainActivity main = Device.start();
        RecyclerView songs = main.findViewById(R.id.songs_list);
        // Row 0 is Blue Sky, so playback starts with the first of the three songs.
        songs.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        return main;
    }

    /** Lets the main looper run for a second: long enough for PlayService's 500 ms progress poll. */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null once the notification has been cancelled, which the close step checks.
        return shadowOf(manager).getNotification(1080);
    }

    private View notificationView() {
        // Applying the RemoteViews gives a snapshot, so the test applies them again after each
        // state change to see the new buttons.
        return notification().contentView.apply(app, null);
    }

    private String playingTitle() {
        return PlayController.getInstance().getCurrentSong().getTitle();
    }

    @Test
    public void notificationButtonsControlPlayback() throws Exception {
        MainActivity main = playFirstSong();
        View view = notificationView();
        assertEquals("Blue Sky", ((TextView) view.findViewById(R.id.music_notification_music_name)).getText());
        assertEquals("Ann Lee", ((TextView) view.findViewById(R.id.music_notification_author_name)).getText());
        // While a song plays, the pause button is the visible one.
        assertEquals(View.VISIBLE, view.findViewById(R.id.status_bar_pause_btn).getVisibility());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(NotificationManager.IMPORTANCE_LOW,
                manager.getNotificationChannel(notification().getChannelId()).getImportance());

        view.findViewById(R.id.status_bar_pause_btn).performClick();
        idle();
        assertFalse(PlayController.getInstance().isPlaying());
        // The mini player in MainActivity also switches to the play icon.
        assertEquals(R.drawable.ic_play, shadowOf(((ImageView) main.findViewById(R.id.play_song_action))
                .getDrawable()).getCreatedFromResId());
        view = notificationView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.status_bar_play_btn).getVisibility());

        view.findViewById(R.id.status_bar_play_btn).performClick();
        idle();
        assertTrue(PlayController.getInstance().isPlaying());

        notificationView().findViewById(R.id.status_bar_next_btn).performClick();
        idle();
        assertEquals("River Song", playingTitle());

        // Tapping the notification body starts PlayActivity.
        notification().contentIntent.send();
        idle();
        assertEquals(PlayActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        notificationView().findViewById(R.id.status_bar_close_btn).performClick();
        idle();
        // Close makes PlayService stop itself, and destroying the service then removes the
        // notification.
        assertTrue(shadowOf(Device.playService.get()).isStoppedBySelf());
        Device.playService.destroy();
        assertNull(notification());

        // Starting the service again with playService cleared builds a fresh instance, which must
        // restore the three-song queue.
        main.startService(new Intent(main, PlayService.class));
        Device.playService = null;
        Device.runStartedServices();
        assertEquals(3, PlayController.getInstance().getSongs().size());
    }

    @Test
    public void headsetKeysControlPlayback() {
        playFirstSong();
        // Only ACTION_DOWN acts: the first down pauses, the following up leaves playback paused,
        // and the next down resumes.
        press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(PlayController.getInstance().isPlaying());
        press(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(PlayController.getInstance().isPlaying());
        press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(PlayController.getInstance().isPlaying());
        // Next and previous also act on key down only, moving to River Song and then back to Blue
        // Sky.
        press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("River Song", playingTitle());
        press(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("River Song", playingTitle());
        press(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("Blue Sky", playingTitle());
    }

    /**
     * Calls the receiver directly with a media-button intent carrying the key event, then idles so
     * the player can handle it.
     */
    private void press(int action, int keyCode) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode));
        new HeadsetButtonsReceiver().onReceive(app, intent);
        idle();
    }
}
