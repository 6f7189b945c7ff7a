/*
 * Exercises the song library end to end: scanning and rescanning the media store, pinyin sorting
 * and the index bar, search, the artist, album and folder tabs, the per-song menu and playlists.
 * Most tests seed the four SONGS and launch through Device, then drive the screens with helpers.
 * tab switches the main pager page and returns its list, row forces a layout so a view holder
 * exists, menu opens a row's popup and clicks an item by index, and follow builds the activity the
 * last screen started. PlayController and PlayState are singletons, read through queue and
 * playing. The tests rely on DAO ids 1 to 4 following SONGS order.
 */
package com.cyrelia.mp3player;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore.Audio.Media;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.cyrelia.mp3player.entity.*;
import com.cyrelia.mp3player.library.util.ObjectFileStore;
import com.cyrelia.mp3player.main.*;
import com.cyrelia.mp3player.player.*;
import com.cyrelia.mp3player.songbills.BillAddSongsActivity;

import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Two artists and two albums with two songs each, spread over two folders. "Blue" is both a
     * title word and an artist name, which the search test uses, and 我的歌 exercises pinyin sorting.
     */
    static final String[] SONGS = {"Blue Sky/Ann/Sky/Music", "我的歌/Ann/Sky/Music",
            "River/Blue Band/Water/Songs", "Apple/Blue Band/Water/Songs"};

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity start() {
        Device.addSongs(SONGS);
        return Device.start();
    }

    static SongBeanDao dao() {
        return AppContext.getDaoSession().getSongBeanDao();
    }

    /**
     * Consumes the next intent that from started, so each call follows one more start. The new
     * activity is fully set up and the looper drained before it is returned.
     */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        T next = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
        idle();
        return next;
    }

    static RecyclerView tab(MainActivity main, int page) {
        ((TabLayout) main.findViewById(R.id.main_content_tab)).getTabAt(page).select();
        idle();
        // Pager fragments are found by the "android:switcher:<pager id>:<page>" tag that
        // FragmentPagerAdapter gives them. Page 0 holds songs_list, and every other page holds a
        // tab_list.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_content
                + ":" + page).getView().findViewById(page == 0 ? R.id.songs_list : R.id.tab_list);
    }

    /**
     * A 4000 by 4000 layout binds every row of these short lists. A position without a bound
     * holder would make findViewHolderForAdapterPosition return null here.
     */
    static View row(View list, int i) {
        int spec = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY);
        list.measure(spec, spec);
        list.layout(0, 0, 4000, 4000);
        return ((RecyclerView) list).findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Reads one TextView per adapter position, so it covers the whole adapter and not only the
     * rows already on screen.
     */
    static List<String> rows(View list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) list).getAdapter().getItemCount(); i++)
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        return texts;
    }

    static List<String> queue() {
        List<String> titles = new ArrayList<>();
        for (SongBean song : PlayController.getInstance().getSongs()) titles.add(song.getTitle());
        return titles;
    }

    static String playing() {
        return PlayController.getInstance().getCurrentSong().getTitle();
    }

    /**
     * Menu items are chosen by index. In the song menu, 0 plays next, 1 adds to a list and 2
     * deletes.
     */
    static void menu(View list, int i, int item) {
        row(list, i).findViewById(R.id.image_button_action).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(item));
        idle();
    }

    /**
     * Polls up to 500 rounds until the result panel shows, then returns the count text as
     * displayed. Each round lets the background scan run for 5 ms of real time and advances the
     * looper by 100 ms.
     */
    static String scan(MainActivity main) throws Exception {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        main.findViewById(R.id.nav_scan).performClick();
        ScanActivity scan = follow(main, ScanActivity.class);
        for (int i = 0; i < 500 && scan.findViewById(R.id.ll_scan_result).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return ((TextView) scan.findViewById(R.id.song_result_number)).getText().toString();
    }

    static void removeApple(Activity a) {
        // With no projection, column 0 of the cursor is read as the row id used to build the
        // delete URI.
        Cursor c = a.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, null, "title='Apple'", null, null);
        c.moveToFirst();
        a.getContentResolver().delete(ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, c.getLong(0)), null, null);
    }

    @Test
    public void scanCountsAndDeletesSongsThatAreGone() throws Exception {
        MainActivity main = start();
        assertEquals("4", scan(main));
        removeApple(main);
        assertEquals("3", scan(main));
        // Apple was the fourth song stored, so id 4 is the row the second scan must drop.
        assertNull(dao().load(4L));

        // leaving the screen and coming back while it scans starts no second scan
        Database db = AppContext.getDaoSession().getDatabase();
        // An open transaction holds the database, so the scan thread cannot finish while the
        // screen pauses, stops and comes back.
        db.beginTransaction();
        ActivityController<ScanActivity> screen = Robolectric.buildActivity(ScanActivity.class).setup();
        Thread running = ReflectionHelpers.getField(screen.get(), "scanThread");
        screen.pause().stop().restart().start().resume();
        // Seeing the same thread object after resume means no second scan was started.
        assertSame(running, ReflectionHelpers.getField(screen.get(), "scanThread"));
        // Releases the database and waits for the scan thread to end. Three seconds then pass so
        // the scan's result is posted to the screen.
        db.endTransaction();
        running.join();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("3", ((TextView) screen.get().findViewById(R.id.song_result_number)).getText().toString());
    }

    @Test
    public void songsSortByPinyinAndSideBarJumps() {
        // Copies the four songs and fills indexes 4 to 15 with twelve "Zen" titles, all of which
        // sort after them.
        String[] songs = Arrays.copyOf(SONGS, 16);
        for (int i = 4; i < 16; i++) songs[i] = "Zen " + i + "/Cy/Air/Music";
        Device.addSongs(songs);
        MainActivity main = Device.start();
        RecyclerView list = main.findViewById(R.id.songs_list);
        // Pinyin puts 我的歌 (wodege) after River, so the four seed titles take positions 0 to 3.
        assertEquals(asList("Apple", "Blue Sky", "River", "我的歌"), rows(list, R.id.song_name).subList(0, 4));
        View bar = main.findViewById(R.id.py);
        // Touches the index bar at 22.5/27 of its height. The list must then scroll so that
        // position 3, 我的歌, is the first visible row.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 22.5f / 27, 0));
        idle();
        assertEquals(3, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void searchMatchesTitleOrArtist() {
        MainActivity main = start();
        main.findViewById(R.id.ic_widget_search).performClick();
        SearchActivity search = follow(main, SearchActivity.class);
        EditText key = search.findViewById(R.id.search_key);
        RecyclerView list = search.findViewById(R.id.search_list);
        key.setText("blue");
        // "blue" matches Blue Sky by its title and River and Apple by their artist Blue Band,
        // regardless of case.
        assertEquals(asList("Blue Sky", "River", "Apple"), rows(list, R.id.song_name));
        key.setText("");
        // An empty key shows all four songs, and a key that matches nothing leaves the list empty.
        assertEquals(4, list.getAdapter().getItemCount());
        key.setText("zzz");
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void groupTabsOpenTheGroupAndPlayIt() throws Exception {
        MainActivity main = start();
        RecyclerView artists = tab(main, 2);
        // Both artists have two songs each, and row 1 is Blue Band.
        assertEquals(asList("Ann", "Blue Band"), rows(artists, R.id.text_view_name));
        assertEquals(asList("2", "2"), rows(artists, R.id.text_view_info));
        row(artists, 1).performClick();
        ArtistListActivity artist = follow(main, ArtistListActivity.class);
        View songs = artist.findViewById(R.id.album_songs_list);
        assertEquals(asList("River", "Apple"), rows(songs, R.id.song_name));
        row(songs, 1).performClick();
        idle();
        assertEquals("Apple", playing());
        Thread.sleep(5);
        // Shuffling the artist's two songs leaves the queue as River, Apple and the repeat mode at
        // 0. Page 5 then lists the same two songs.
        artist.findViewById(R.id.album_list_shuffle).performClick();
        idle();
        assertEquals(asList("River", "Apple"), queue());
        assertEquals(0, PlayState.getInstance().getRepeatMode());
        assertEquals(asList("River", "Apple"), rows(tab(main, 5), R.id.song_name));

        // Row 0 of the albums page is Sky, which holds Blue Sky and 我的歌.
        row(tab(main, 3), 0).performClick();
        assertEquals(asList("Blue Sky", "我的歌"), rows(follow(main, AlbumListActivity.class)
                .findViewById(R.id.album_songs_list), R.id.song_name));
        RecyclerView folders = tab(main, 4);
        assertEquals(asList("Music", "Songs"), rows(folders, R.id.text_view_name));
        // Row 1 of the folders page is Songs, which holds River and Apple.
        row(folders, 1).performClick();
        assertEquals(asList("River", "Apple"), rows(follow(main, FolderListActivity.class)
                .findViewById(R.id.album_songs_list), R.id.song_name));
    }

    @Test
    public void songMenuPlaysNextAddsToNewListDeletes() throws Exception {
        // A real empty file at Blue Sky's media path lets the delete step be checked on disk.
        File sky = new File(Device.addSongs(SONGS)[0]);
        sky.getParentFile().mkdirs();
        sky.createNewFile();
        MainActivity main = Device.start();
        main.findViewById(R.id.ic_widget_search).performClick();
        SearchActivity search = follow(main, SearchActivity.class);
        ((EditText) search.findViewById(R.id.search_key)).setText("blue");
        // The search results are Blue Sky, River, Apple, so tapping row 1 plays River with that
        // queue.
        row(search.findViewById(R.id.search_list), 1).performClick();
        idle();
        RecyclerView songs = tab(main, 0);
        // Row 3 of the pinyin-sorted page is 我的歌. Menu item 0 inserts it right after the playing
        // River and keeps River as the current song.
        menu(songs, 3, 0);
        assertEquals(asList("Blue Sky", "River", "我的歌", "Apple"), queue());
        assertEquals("River", playing());

        // Item 1 opens a list chooser. Its entry 0 leads to a name dialog whose first custom child
        // is the text field, and confirming creates the list Road holding one song.
        menu(songs, 3, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) name.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0)).setText("Road");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        RecyclerView lists = tab(main, 1);
        assertEquals(asList("Road"), rows(lists, R.id.text_view_name));
        assertEquals(asList("1"), rows(lists, R.id.text_view_info));

        // Row 1 is Blue Sky, id 1. Item 2 deletes its file and its row and drops it from the queue
        // and the saved songsList store, while playback stays on River.
        menu(songs = tab(main, 0), 1, 2);
        assertFalse(sky.exists());
        assertNull(dao().load(1L));
        assertEquals(asList("River", "我的歌", "Apple"), queue());
        assertEquals("River", Device.playService.get().getCurrentSong().getTitle());
        assertEquals(3, ObjectFileStore.loadList("songsList", SongBean.class).size());
        assertEquals(asList("Apple", "River", "我的歌"), rows(songs, R.id.song_name));
    }

    @Test
    public void playlistsTabOpensListAndAddsSongs() {
        MainActivity main = start();
        RecyclerView lists = tab(main, 1);
        // Adds Blue Sky to the list named 我喜欢, which the playlists page shows under the
        // music_default_playlist string.
        PlayState.getInstance().addSongToList(dao().load(1L), true, "我喜欢");
        idle();
        assertEquals(asList(main.getString(R.string.music_default_playlist)), rows(lists, R.id.text_view_name));
        // Item 0 of a playlist's menu plays that list, starting with Blue Sky.
        menu(lists, 0, 0);
        assertEquals("Blue Sky", playing());

        row(lists, 0).performClick();
        OrderBillListActivity order = follow(main, OrderBillListActivity.class);
        assertEquals(asList("Blue Sky"), rows(order.findViewById(R.id.album_songs_list), R.id.song_name));
        ((ViewGroup) order.getTitleView()).getChildAt(2).performClick();
        row(follow(order, BillAddSongsActivity.class).findViewById(R.id.tab_list), 2).performClick();
        idle();
        assertEquals(asList("2"), rows(lists, R.id.text_view_info));
    }

    @Test
    public void rescanKeepsMatchingRowsDeletesTheRest() throws Exception {
        MainActivity main = start();
        // Changing River's stored size makes its row stop matching the file. The rescan then
        // deletes it along with the vanished Apple, while Blue Sky's row survives.
        SongBean river = dao().load(3L);
        river.setSize(river.getSize() + 1);
        dao().update(river);
        removeApple(main);
        assertEquals("3", scan(main));
        assertNotNull(dao().load(1L));
        assertNull(dao().load(3L));
        assertNull(dao().load(4L));
    }

    @Test
    public void pinyinKeysAndPlaylistsById() {
        Device.addSongs("我的歌/A/B/M", "Love 你/A/B/M", "1999/A/B/M");
        Device.start();
        List<String> keys = new ArrayList<>();
        for (SongBean song : dao().loadAll()) keys.add(song.getTitlePY());
        // Chinese characters become lowercase pinyin with no spaces, while Latin letters, spaces
        // and digits are kept: 我的歌 gives wodege and Love 你 gives Love ni.
        assertEquals(asList("wodege", "Love ni", "1999"), keys);

        PlayState state = PlayState.getInstance();
        SongListBeanDao lists = AppContext.getDaoSession().getSongListBeanDao();
        // Road first holds ids 1 and 2. Adding 1 with true and 2 with false leaves only id 1. The
        // same false call on the unknown list Empty creates list 2 with no songs.
        state.saveToSongList(asList(dao().load(1L), dao().load(2L)), true, "Road");
        state.addSongToList(dao().load(1L), true, "Road");
        state.addSongToList(dao().load(2L), false, "Road");
        state.addSongToList(dao().load(3L), false, "Empty");
        assertTrue(state.isSongInList(1L, "Road"));
        assertFalse(state.isSongInList(2L, "Road"));
        assertEquals(asList(1L), lists.load(1L).getMSongBeanList());
        assertTrue(lists.load(2L).getMSongBeanList().isEmpty());
        // With song 1 deleted, the id stored in Road matches no row, so loading the list yields no
        // songs.
        dao().deleteByKey(1L);
        SongRepository.getInstance().loadPlaylistSongs("Road", songs -> assertTrue(songs.isEmpty()));
    }
}
