/*
 * Drives the settings area from the main screen's drawer. It checks that the locker and moving
 * switches persist, that rows open the privacy page and the store link, and the ad-consent form.
 * It also runs update checks against a local MockWebServer and checks that the chosen theme and
 * language apply at once and after a restart. Each test starts a fresh MainActivity with
 * Device.start and follows the intents it fires. The server is shut down after every test.
 */
package com.cyrelia.mp3player.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyrelia.mp3player.Device;
import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.language.SwitchLanguage;
import com.cyrelia.mp3player.library.cache.CacheConfig;
import com.cyrelia.mp3player.library.activity.BaseActivity;
import com.cyrelia.mp3player.library.cache.HttpClientHolder;
import com.cyrelia.mp3player.lock.MusicLocker;
import com.cyrelia.mp3player.prefs.BasePreferences;
import com.cyrelia.mp3player.theme.ThemeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Serves queued responses in order, one per update check.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Checking the target class makes a wrong screen fail here instead of building an activity
        // from the wrong intent.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void openDrawerItem(MainActivity main, int id) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        main.findViewById(id).performClick();
    }

    private static SettingActivity openSettings(MainActivity main) {
        openDrawerItem(main, R.id.nav_setting);
        return follow(main, SettingActivity.class);
    }

    private static boolean checked(Activity a, int id) {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }

    private static String title(BaseActivity a) {
        // Child 1 of the title bar holds the title text.
        return ((TextView) a.getTitleView().getChildAt(1)).getText().toString();
    }

    private static int backgroundRes(View v) {
        // Returns the drawable resource the background was inflated from, so themes compare by
        // resource id.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** Taps "check for update" against the local server answering body; the dialog's text or null. */
    private String checkUpdate(SettingActivity set, String body) throws Exception {
        // Queues one response, points CacheConfig.updateUrl at it, and clears old dialogs so a
        // stale one is not taken as this check's result.
        server.enqueue(new MockResponse().setBody(body));
        CacheConfig.updateUrl = server.url("/update/version.json").toString();
        ShadowDialog.reset();
        set.findViewById(R.id.check_upgrade).performClick();
        // The request runs on OkHttp dispatcher threads, outside the main looper, so this polls up
        // to 500 × 10 ms (5 s) for running calls to reach zero; the idle then delivers the posted
        // callback.
        for (int i = 0; i < 500 && HttpClientHolder.getClient().dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void settingsSwitchesAreStoredAndRowsOpenTheirPages() {
        Device.addSongs("Blue Sky/Ann Lee/Sky/Music");
        SettingActivity set = openSettings(Device.start());
        // Defaults: locker off, moving on.
        assertFalse(checked(set, R.id.music_locker_checkBox));
        assertTrue(checked(set, R.id.setting_moving_checkBox));
        set.findViewById(R.id.music_locker_checkBox).performClick();
        set.findViewById(R.id.setting_moving_checkBox).performClick();
        assertTrue(MusicLocker.isEnabled(set));
        // A fresh SettingActivity shows the toggled values, so they were stored, not just held in
        // the views.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(checked(again, R.id.music_locker_checkBox));
        assertFalse(checked(again, R.id.setting_moving_checkBox));

        set.findViewById(R.id.privacy).performClick();
        SerurityActivity privacy = follow(set, SerurityActivity.class);
        // The page adds its WebView as the first child of root_container.
        WebView web = (WebView) ((ViewGroup) privacy.findViewById(R.id.root_container)).getChildAt(0);
        assertEquals("file:///android_asset/priv.html", shadowOf(web).getLastLoadedUrl());
        set.findViewById(R.id.feedback).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.cyrelia.mp3player",
                shadowOf(set).getNextStartedActivity().getDataString());
    }

    @Test
    public void adPrivacyRowOpensTheConsentFormOnceAnswered() {
        Device.addSongs("Blue Sky/Ann Lee/Sky/Music");
        MainActivity main = Device.start();
        // On first start the consent dialog is already showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        SettingActivity set = openSettings(main);
        assertEquals(View.VISIBLE, set.findViewById(R.id.ad_privacy_setting).getVisibility());
        // Clears dialogs so the form found next is the one opened from the About page.
        ShadowDialog.reset();
        set.findViewById(R.id.ad_privacy_setting).performClick();
        AboutActivity about = follow(set, AboutActivity.class);
        assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        assertEquals(View.GONE, about.findViewById(R.id.ll_progress).getVisibility());
        // Answering with item 0 stores personalized ads as chosen, both through BasePreferences
        // and in the "base_personalized_ads" prefs file.
        shadowOf(form).clickOnItem(0);
        assertTrue(BasePreferences.isPersonalizedUserSetting(about));
        assertTrue(about.getSharedPreferences("base_personalized_ads", 0).getBoolean("personalized_ads_key", false));
        ShadowDialog.reset();
        // Once consent is answered, a new MainActivity shows no dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerVersionOnTheServerOffersTheUpdate() throws Exception {
        Device.addSongs("Blue Sky/Ann Lee/Sky/Music");
        SettingActivity set = openSettings(Device.start());
        String shown = checkUpdate(set, "{\"status\":true,\"pname\":\"com.cyrelia.mp3player\",\"version\":\"1.2.0\"}");
        // The installed version is 1.0.0, so server version 1.2.0 fills the update message with
        // both.
        assertEquals(set.getString(R.string.update_tip_message, "1.0.0", "1.2.0"), shown);
        assertEquals("/update/version.json", server.takeRequest().getPath());
    }

    @Test
    public void updateCheckAnswersSameOlderOutdatedAndBadJson() throws Exception {
        Device.addSongs("Blue Sky/Ann Lee/Sky/Music");
        SettingActivity set = openSettings(Device.start());
        // The same version gives the "newest" message; the two older versions show no dialog.
        assertEquals(set.getString(R.string.music_about_check_newest),
                checkUpdate(set, "{\"status\":true,\"pname\":\"p\",\"version\":\"1.0.0\"}"));
        assertNull(checkUpdate(set, "{\"status\":true,\"pname\":\"p\",\"version\":\"0.9.0\"}"));
        assertNull(checkUpdate(set, "{\"status\":true,\"pname\":\"p\",\"version\":\"0.9.10\"}"));
        // With status false, an "Oops" dialog appears whose button1 opens the store page for the
        // pname from the response.
        assertTrue(checkUpdate(set, "{\"status\":false,\"pname\":\"other.app\",\"version\":\"1.0.0\"}")
                .startsWith("Oops"));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
        assertEquals("https://play.google.com/store/apps/details?id=other.app",
                shadowOf(set).getNextStartedActivity().getDataString());
        // Truncated JSON shows no dialog; five requests in all show that every check reached the
        // server.
        assertNull(checkUpdate(set, "{\"status\":true,"));
        assertEquals(5, server.getRequestCount());
    }

    @Test
    public void chosenThemeShowsOnEveryScreenAndAfterRestart() {
        Device.addSongs("Blue Sky/Ann Lee/Sky/Music");
        MainActivity main = Device.start();
        openDrawerItem(main, R.id.nav_theme);
        // The theme page is started for a result with request code 1001.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1001, request.requestCode);
        ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class, request.intent).setup().get();
        RecyclerView grid = theme.findViewById(R.id.theme_list);
        assertEquals(9, grid.getAdapter().getItemCount());
        // The yellow mark sits on the current theme, position 0 on first run.
        assertEquals(Color.YELLOW, mark(grid, 0));
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertEquals(Color.YELLOW, mark(grid, 2));
        assertEquals(Color.TRANSPARENT, mark(grid, 0));
        theme.finish();
        // The result is delivered by hand with no data; choosing position 2 must give theme_bg_15
        // on the main and settings screens.
        shadowOf(main).receiveResult(request.intent, shadowOf(theme).getResultCode(), null);
        assertEquals(R.drawable.theme_bg_15, backgroundRes(main.findViewById(R.id.content_main2)));
        assertEquals(R.drawable.theme_bg_15, backgroundRes(openSettings(main).findViewById(R.id.root_ll)));

        // A new MainActivity and a new ThemeActivity both show the stored choice.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(R.drawable.theme_bg_15, backgroundRes(restarted.findViewById(R.id.content_main2)));
        grid = Robolectric.buildActivity(ThemeActivity.class).setup().get().findViewById(R.id.theme_list);
        assertEquals(Color.YELLOW, mark(grid, 2));
    }

    private static int mark(RecyclerView grid, int position) {
        View icon = grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.theme_icon);
        return ((ColorDrawable) icon.getBackground()).getColor();
    }

    @Test
    public void chosenLanguageShowsAtOnceAndAfterRestart() {
        Device.addSongs("Blue Sky/Ann Lee/Sky/Music");
        SettingActivity set = openSettings(Device.start());
        set.findViewById(R.id.music_language_layout).performClick();
        SwitchLanguage languages = follow(set, SwitchLanguage.class);
        RecyclerView list = languages.findViewById(R.id.drawer_language_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("English", rowName(list, 0));
        assertEquals("简体中文", rowName(list, 1));
        // Choosing Chinese changes this page's title at once.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals("语言", title(languages));
        // Back starts a new SettingActivity, which already shows the Chinese title.
        languages.onBackPressed();
        assertEquals("设置", title(follow(languages, SettingActivity.class)));

        // Sets the device locale to US English; the stored language must still win over it.
        RuntimeEnvironment.setQualifiers("en-rUS");
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("歌曲", ((TabLayout) restarted.findViewById(R.id.main_content_tab))
                .getTabAt(0).getText().toString());
        SettingActivity set2 = openSettings(restarted);
        assertEquals("设置", title(set2));
        set2.findViewById(R.id.music_language_layout).performClick();
        languages = follow(set2, SwitchLanguage.class);
        list = languages.findViewById(R.id.drawer_language_list);
        // Switching back to English takes effect without an idle, and a new settings page follows
        // it.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Language", title(languages));
        assertEquals("Settings", title(Robolectric.buildActivity(SettingActivity.class).setup().get()));
    }

    private static String rowName(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.item_name)).getText().toString();
    }
}
