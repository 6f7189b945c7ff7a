/*
 * Robolectric tests of playback as the user sees it: taps in the song list, the mini player on the
 * main screen, PlayActivity, the queue popup, next/previous under each repeat mode, queue edits
 * and restarts. Helpers add three songs, start the app into main and tap a row, and each test then
 * reads views and the PlayController and PlayState singletons. Time passes only through idle,
 * which advances the paused main looper by whole seconds. The final test counts progress callbacks
 * to check how many pollers are running after many song changes.
 */
package com.cyrelia.mp3player.play;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyrelia.mp3player.Device;
import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.entity.SongBean;
import com.cyrelia.mp3player.listener.PlayStateListener;
import com.cyrelia.mp3player.main.AppContext;
import com.cyrelia.mp3player.main.MainActivity;
import com.cyrelia.mp3player.player.PlayController;
import com.cyrelia.mp3player.player.PlayState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * Set by startAndTapRow or by a test itself; row, openPlayer and openQueue all read it, so it
     * must be set before they are called.
     */
    MainActivity main;

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int icon(Activity a, int id) {
        // Gives the resource id the ImageView's drawable was loaded from, so icons can be compared
        // with R.drawable ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    void startAndTapRow(int row) {
        Device.addSongs("Alpha/Ann/A/Music", "Bravo/Ben/B/Music", "Charlie/Cid/C/Music");
        main = Device.start();
        // Tapping a row queues all three songs: the queue test finds three entries after tapping
        // row 0.
        row(row).performClick();
        idle(0);
    }

    View row(int i) {
        return ((RecyclerView) main.findViewById(R.id.songs_list)).findViewHolderForAdapterPosition(i).itemView;
    }

    PlayActivity openPlayer() {
        main.findViewById(R.id.play_layout).performClick();
        // The player screen is built from the intent that the mini-player click recorded.
        return Robolectric.buildActivity(PlayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    PopupWindow openQueue() {
        main.findViewById(R.id.play_list).performClick();
        idle(0);
        // The newest PopupWindow shown in the app, which is the queue that the click opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void tapInSongsTabPlaysThroughMiniPlayerAndPlayActivity() {
        startAndTapRow(1);
        assertEquals("Bravo", text(main, R.id.play_song_name));
        assertEquals("Ben", text(main, R.id.play_song_artist));
        // The pause icon is shown while a song plays.
        assertEquals(R.drawable.ic_pause, icon(main, R.id.play_song_action));
        ImageView anim = row(1).findViewById(R.id.anim_playing);
        assertEquals(View.VISIBLE, anim.getVisibility());
        // started; it does not run here since Robolectric keeps the window hidden
        assertTrue(ReflectionHelpers.<Boolean>getField(anim.getDrawable(), "mAnimating"));
        assertEquals(View.GONE, row(0).findViewById(R.id.anim_playing).getVisibility());

        PlayActivity play = openPlayer();
        assertEquals("Bravo", text(play, R.id.text_view_name));
        // The shown duration is 200 s, which the seek check below relies on.
        assertEquals("03:20", text(play, R.id.text_view_duration));
        // the last row (EQ, queue) fits on the default screen
        View queue = play.findViewById(R.id.play_list);
        int[] at = new int[2];
        queue.getLocationInWindow(at);
        // The button's bottom edge, its top in window coordinates plus its height, must not pass
        // the decor view's height.
        assertTrue(at[1] + queue.getHeight() <= play.getWindow().getDecorView().getHeight());
        idle(5);
        assertEquals("00:05", text(play, R.id.text_view_progress));
        SeekBar bar = play.findViewById(R.id.seek_bar);
        // Bar progress is in milliseconds: 5 s is 5000, with a margin of 500.
        assertEquals(5000, bar.getProgress(), 500);
        // drag the thumb to the middle
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point act as a tap on the track, which moves the thumb
        // there and seeks.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 1, 0));
        idle(1);
        // Half of 200000 ms is 100000, plus the 1 s idled after the tap, gives 101000 with a
        // margin of 3000.
        assertEquals(101000, bar.getProgress(), 3000);
    }

    @Test
    public void queuePopupPlaysRemovesAndClears() {
        startAndTapRow(0);
        PlayActivity play = openPlayer();
        PopupWindow popup = openQueue();
        ListView list = popup.getContentView().findViewById(R.id.play_list);
        assertEquals(3, list.getChildCount());
        assertEquals("Charlie", ((TextView) list.getChildAt(2).findViewById(R.id.play_list_name)).getText());
        // Choosing row 2 plays Charlie and closes the popup.
        shadowOf(list).performItemClick(2);
        idle(0);
        assertFalse(popup.isShowing());
        assertEquals("Charlie", text(main, R.id.play_song_name));

        popup = openQueue();
        list = popup.getContentView().findViewById(R.id.play_list);
        // Removing row 0 shrinks both the popup's adapter and PlayState's queue to 2.
        list.getChildAt(0).findViewById(R.id.close).performClick();
        idle(0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, PlayState.getInstance().getSongs().size());
        // The clear and the favorite click both happen before any idle, so the player screen's
        // handlers for the clear have not run yet.
        popup.getContentView().findViewById(R.id.clear_play_list).performClick();
        // the love button pressed right after, before the player screen hears of the clear
        play.findViewById(R.id.button_favorite_toggle).performClick();
        idle(1);
        assertTrue(PlayState.getInstance().getSongs().isEmpty());
        // With an empty queue the mini player shows no title and the play icon.
        assertEquals("", text(main, R.id.play_song_name));
        assertEquals(R.drawable.ic_play, icon(main, R.id.play_song_action));
    }

    @Test
    public void nextAndPreviousFollowTheRepeatMode() {
        startAndTapRow(1);
        PlayActivity play = openPlayer();
        // The trace starts on Bravo. Next gives Charlie, then wraps to Alpha; previous wraps back
        // to Charlie, then gives Bravo. So the starting mode wraps in both directions.
        String[] list = {"Charlie", "Alpha", "Charlie", "Bravo"};
        for (int i = 0; i < 4; i++) {
            play.findViewById(i < 2 ? R.id.button_play_next : R.id.button_play_last).performClick();
            idle(0);
            assertEquals(list[i], text(play, R.id.text_view_name));
        }
        // The first toggle moves from mode 1 to mode 0, shuffle.
        play.findViewById(R.id.button_play_mode_toggle).performClick();
        idle(0);
        assertEquals(0, PlayState.getInstance().getRepeatMode());
        assertEquals(R.drawable.ic_play_mode_shuffle, icon(play, R.id.button_play_mode_toggle));
        Set<String> heard = new HashSet<>();
        // Thirty alternating next and previous clicks in shuffle must reach all three songs.
        for (int i = 0; i < 30; i++) {
            play.findViewById(i % 2 == 0 ? R.id.button_play_next : R.id.button_play_last).performClick();
            idle(0);
            heard.add(text(play, R.id.text_view_name));
        }
        assertEquals(3, heard.size());
        // The next toggle gives mode 2, in which both next and previous keep the current song.
        play.findViewById(R.id.button_play_mode_toggle).performClick();
        idle(0);
        assertEquals(2, PlayState.getInstance().getRepeatMode());
        assertEquals(R.drawable.ic_play_mode_single, icon(play, R.id.button_play_mode_toggle));
        String current = text(play, R.id.text_view_name);
        for (int id : new int[]{R.id.button_play_next, R.id.button_play_last}) {
            play.findViewById(id).performClick();
            idle(0);
            assertEquals(current, text(play, R.id.text_view_name));
        }
        // A third toggle returns to mode 1, so the cycle is 1, 0, 2, 1.
        play.findViewById(R.id.button_play_mode_toggle).performClick();
        idle(0);
        assertEquals(1, PlayState.getInstance().getRepeatMode());
        assertEquals(R.drawable.ic_play_mode_list, icon(play, R.id.button_play_mode_toggle));
    }

    @Test
    public void appendingWithMinusOneKeepsThePausedSongAndTheQueueOutlivesARestart() {
        Device.addSongs("Alpha/Ann/A/Music", "Bravo/Ben/B/Music");
        main = Device.start();
        // Songs are taken in load order: index 0 is Alpha and index 1 is Bravo.
        List<SongBean> all = AppContext.getDaoSession().getSongBeanDao().loadAll();
        SongBean alpha = all.get(0), bravo = all.get(1);
        PlayController.getInstance().playSong(alpha);
        idle(5);
        // Pauses Alpha after 5 s of playback.
        main.findViewById(R.id.play_song_action).performClick();
        idle(1);
        // Adding with -1 appends Bravo to the queue; Alpha stays current and paused, so the play
        // icon still shows.
        PlayController.getInstance().addSongsToList(Arrays.asList(bravo), -1);
        idle(1);
        assertEquals(Arrays.asList(alpha, bravo), PlayState.getInstance().getSongs());
        assertEquals("Alpha", text(main, R.id.play_song_name));
        assertEquals(R.drawable.ic_play, icon(main, R.id.play_song_action));
        main.findViewById(R.id.play_song_action).performClick();
        idle(0);
        // Resuming continues from the paused point, at or after 5000 ms, instead of starting over.
        assertTrue(Device.playService.get().getMediaPlayer().getCurrentPosition() >= 5000);

        // a new process: the queue is read again and nothing is playing
        Device.playService.destroy();
        // Dropping the PlayState instance makes the next start read the queue again from storage.
        ReflectionHelpers.setStaticField(PlayState.class, "instance", null);
        ReflectionHelpers.setField(PlayController.getInstance(), "isPlaying", false);
        Device.playService = null;
        // The restarted main screen shows Alpha, and the queue keeps its order.
        assertEquals("Alpha", text(Device.start(), R.id.play_song_name));
        assertEquals(Arrays.asList(alpha, bravo), PlayState.getInstance().getSongs());
    }

    @Test
    public void removingSongsFromTheQueueKeepsOrMovesTheCurrentSong() {
        startAndTapRow(1);
        idle(5);
        SongBean alpha = PlayState.getInstance().getSongs().get(0);
        // Removing a song that is not current leaves Bravo playing.
        PlayController.getInstance().deleteFromPlayList(alpha);
        idle(1);
        assertEquals("Bravo", text(main, R.id.play_song_name));
        assertEquals(R.drawable.ic_pause, icon(main, R.id.play_song_action));
        main.findViewById(R.id.play_song_action).performClick();
        idle(1);
        // Removing the current song while it is paused moves on to Charlie. Charlie plays from its
        // start, so the position is under 5000 ms and the pause icon shows.
        PlayController.getInstance().deleteFromPlayList(PlayController.getInstance().getCurrentSong());
        idle(1);
        assertEquals("Charlie", text(main, R.id.play_song_name));
        assertEquals(R.drawable.ic_pause, icon(main, R.id.play_song_action));
        assertTrue(Device.playService.get().getMediaPlayer().getCurrentPosition() < 5000);
        // Removing the last song left clears the mini player's title.
        PlayController.getInstance().deleteFromPlayList(PlayController.getInstance().getCurrentSong());
        idle(1);
        assertEquals("", text(main, R.id.play_song_name));
    }

    @Test
    public void songChangesWhilePlayingLeaveOneProgressPoller() {
        startAndTapRow(0);
        PlayActivity play = openPlayer();
        // Twelve song changes while playing, with 1 s between them, each of which could leave a
        // progress poller running.
        for (int i = 0; i < 12; i++) {
            play.findViewById(R.id.button_play_next).performClick();
            idle(1);
        }
        // A one-element array, so the anonymous listener can count into it.
        int[] updates = {0};
        PlayController.getInstance().addListener(this, new PlayStateListener() {
            @Override
            public void onSongChanged(SongBean song, boolean playing) {
            }

            @Override
            public void onProgressUpdate(int progress, int duration) {
                updates[0]++;
            }
        });
        idle(5);
        // One poller ticking every 500 ms gives 5000 / 500 = 10 updates in 5 s, with a margin of
        // 1; extra pollers would multiply the count.
        assertEquals(10, updates[0], 1);
    }
}
