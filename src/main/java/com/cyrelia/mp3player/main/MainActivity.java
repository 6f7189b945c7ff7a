/*
 * Runs the home screen: a tab pager of song lists, a side drawer of navigation entries, and a
 * bottom bar with the current song plus play/pause and playlist buttons. onCreate sets the layout
 * and registers this activity with PlayController. initTitleBar looks up every view and wires the
 * listeners, so the other handlers rely on it having run first. Playback changes arrive through
 * onSongChanged, which stores currentSong for the drawer's blurred album-art background and
 * refreshes the bottom bar. One onClick serves both the bottom bar and the drawer entries, and the
 * theme entry comes back through onActivityResult to reapply the background.
 */
package com.cyrelia.mp3player.main;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.applinks.AppLinkData;
import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.adapter.SongPagerAdapter;
import com.cyrelia.mp3player.alarm.AlarmActivity;
import com.cyrelia.mp3player.base.BaseComponent;
import com.cyrelia.mp3player.bitmap.BitmapUtils;
import com.cyrelia.mp3player.entity.SongBean;
import com.cyrelia.mp3player.flash.FlashActivity;
import com.cyrelia.mp3player.library.util.ActivityLauncher;
import com.cyrelia.mp3player.library.util.StringUtils;
import com.cyrelia.mp3player.library.util.ThemeUtils;
import com.cyrelia.mp3player.listener.PlayStateListener;
import com.cyrelia.mp3player.luck.LuckPopup;
import com.cyrelia.mp3player.play.PlayActivity;
import com.cyrelia.mp3player.player.PlayController;
import com.cyrelia.mp3player.player.PlayListPopup;
import com.cyrelia.mp3player.player.RecommendFlags;
import com.cyrelia.mp3player.prefs.BasePreferences;
import com.cyrelia.mp3player.prefs.EventLogger;
import com.cyrelia.mp3player.prefs.SharedServicePrefs;
import com.cyrelia.mp3player.theme.ThemeActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.ref.SoftReference;

public class MainActivity extends BaseComponent implements OnClickListener, PlayStateListener {

    private TextView playSongName;
    private TextView playSongArtist;
    private ImageView playSongIcon;
    private ImageView playSongAction;
    private ImageView playListButton;
    private LinearLayout playLayout;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private LinearLayout contentLayout;
    private ViewPager contentPager;
    private TabLayout contentTabs;
    private TextView songCountText;
    private SharedServicePrefs settingsManager;
    /**
     * Last song reported by onSongChanged. It stays null until the first callback or when playback
     * has no song, and while it is null the drawer keeps whatever background it already has.
     */
    private SongBean currentSong;
    /**
     * Blurred album-art drawables keyed by song id. Soft references let the system reclaim them
     * under memory pressure, and after that onDrawerSlide decodes and blurs the file again.
     */
    private LongSparseArray<SoftReference<Drawable>> blurredCache =
            new LongSparseArray<>();

    @Override
    protected String getPageTitle() {
        return getResources().getString(R.string.app_name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus(false);
        setContentView(R.layout.activity_main);
        settingsManager = SharedServicePrefs.forContext(this);
        new ConsentManager(this).checkConsent();
        // Records the time of this launch under the "lasttime" key.
        settingsManager.saveLong("lasttime", System.currentTimeMillis());
        fetchDeferredAppLink();
        getTitleView().setVisibility(View.GONE);
        // If registration throws, the error is printed and the screen still opens, but it gets no
        // playback updates.
        try {
            PlayController.getInstance().addListener(this, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fetchDeferredAppLink() {
        // Fetch Facebook deferred app link data and log users who came from it
        AppLinkData.fetchDeferredAppLinkData(this, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData deferredAppLinkData) {
                // Only a non-null result sets the app-link flag and logs the event.
                if (deferredAppLinkData != null) {
                    BasePreferences.setFromAppLink(MainActivity.this, true);
                    Bundle bundle = new Bundle();
                    bundle.putString("link_data", deferredAppLinkData.getTargetUri().toString());
                    EventLogger.logEvent(MainActivity.this, "user_from_facebook", bundle);
                }
            }
        });
    }


    @Override
    protected void loadData() {

    }

    @Override
    protected boolean skipsBackground() {
        return false;
    }

    @Override
    protected void initTitleBar() {
        contentPager = findViewById(R.id.main_content);
        contentTabs = findViewById(R.id.main_content_tab);

        // Six tab titles come from string resources, and the adapter receives them in this order.
        String[] titles = {getResources().getString(R.string.music_tab_id0),
                getResources().getString(R.string.music_tab_id1),
                getResources().getString(R.string.music_tab_id2),
                getResources().getString(R.string.music_tab_id3),
                getResources().getString(R.string.music_tab_id4),
                getResources().getString(R.string.music_tab_id5)};
        contentPager.setAdapter(new SongPagerAdapter(getSupportFragmentManager(), titles));
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Links the tab strip to the pager so that tab selection and page swipes stay in step.
        contentTabs.setupWithViewPager(contentPager);

        contentLayout = findViewById(R.id.content_main2);
        ThemeUtils.applyBackground(this, contentLayout);

        playSongIcon = findViewById(R.id.play_song_icon);
        playSongName = findViewById(R.id.play_song_name);
        playSongArtist = findViewById(R.id.play_song_artist);
        playSongAction = findViewById(R.id.play_song_action);
        playSongAction.setOnClickListener(this);
        playListButton = findViewById(R.id.play_list);
        playListButton.setOnClickListener(this);
        playLayout = findViewById(R.id.play_layout);
        playLayout.setOnClickListener(this);
        drawerLayout = findViewById(R.id.drawer_layout);
        ThemeUtils.applyBackground(this, drawerLayout);
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

            // Called repeatedly while the drawer is dragged, so without the cache the album file
            // would be decoded and blurred on every step.
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                if (currentSong == null) return;
                Long songId = currentSong.getId();
                if (songId == null) return;
                // The cache is keyed by the song's own id, so two songs from one album each get
                // their own blurred copy.
                SoftReference<Drawable> cache = blurredCache.get(songId);
                if (cache != null && cache.get() != null) {
                    navigationView.setBackground(cache.get());
                } else {
                    // If there is no album path, or the file cannot be decoded, nothing is cached
                    // and the drawer background is left unchanged.
                    if (!StringUtils.isEmpty(currentSong.getAlbumsPath())) {
                        Bitmap bitmap = BitmapUtils.decodeFile(new File(currentSong.getAlbumsPath()));
                        if (bitmap != null) {
                            Drawable drawable = createBlurredDrawable(bitmap);
                            // Multiplying by gray darkens the blurred art. The drawable is cached
                            // after this filter, so a cached copy is already darkened.
                            drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                            navigationView.setBackground(drawable);
                            blurredCache.put(songId, new SoftReference(drawable));
                        }
                    }
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Loads every row of the song table just to count them, and does so each time the
                // drawer opens, so the count reflects any scan done since.
                int songCount = AppContext.getDaoSession().getSongBeanDao().queryBuilder().list().size();
                String msg = getString(R.string.music_common_list_songs);
                // Hands the count and the format text to buildSongCountText, which enlarges and
                // colours the leading number.
                songCountText.setText(buildSongCountText(songCount, msg));
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }


        });
        // The drawer button toggles the drawer on the start side.
        findViewById(R.id.music_tab_drawer_button_selector).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (drawerLayout.isDrawerOpen(Gravity.START)) {
                            drawerLayout.closeDrawer(Gravity.START);
                        } else {
                            drawerLayout.openDrawer(Gravity.START);
                        }
                    }
                });
        findViewById(R.id.ic_widget_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityLauncher.startActivity(MainActivity.this, SearchActivity.class);
            }
        });
        findViewById(R.id.ic_widget_recommend).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the shared recommend flag before the popup is shown, anchored to the tapped
                // view.
                RecommendFlags.recommendClicked = true;
                LuckPopup.show(MainActivity.this, view);
            }
        });
        navigationView = findViewById(R.id.nav_view);
        // Looks up the count label inside the navigation view, using its layout id as it stands.
        songCountText = navigationView.findViewById(R.id.songs_conut);
        // Every drawer entry is routed to this activity's onClick, which tells them apart by view
        // id.
        navigationView.findViewById(R.id.nav_theme).setOnClickListener(this);
        navigationView.findViewById(R.id.nav_eq).setOnClickListener(this);
        navigationView.findViewById(R.id.nav_slideshow).setOnClickListener(this);
        navigationView.findViewById(R.id.music_alarm_header).setOnClickListener(this);
        navigationView.findViewById(R.id.nav_setting).setOnClickListener(this);
        navigationView.findViewById(R.id.nav_scan).setOnClickListener(this);
        navigationView.findViewById(R.id.music_stoper).setOnClickListener(this);
    }

    @Override
    protected void onPostRefresh() {
        // Reapplies the theme background to both the drawer and the content layout, matching what
        // initTitleBar set up.
        ThemeUtils.applyBackground(this, drawerLayout);
        ThemeUtils.applyBackground(this, contentLayout);
    }


    @Override
    public void onBackPressed() {
        // With the drawer open, back only closes it; a second back goes on to the default
        // behaviour.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    private Drawable createBlurredDrawable(Bitmap bitmap) {
        // Blurs the bitmap and wraps the result with the application's resources, so the drawable
        // takes the display density from there.
        Bitmap blur = BitmapUtils.blurBitmap(getApplicationContext(), bitmap);
        return new BitmapDrawable(getApplicationContext().getResources(), blur);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code the theme entry passes when it starts ThemeActivity, so
        // returning from the theme screen reapplies the background.
        if (requestCode == 1001) {
            refreshBackground();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from PlayController so playback callbacks stop reaching this destroyed
        // activity.
        PlayController.getInstance().removeListener(this);
    }

    public void updateSongInfo(SongBean song) {
        // A null song clears both labels and shows the default singer image.
        if (song == null) {
            playSongName.setText("");
            playSongArtist.setText("");
            Picasso.with(this).load(R.drawable.singer_default)
                    .into(playSongIcon);
            return;
        }

        playSongName.setText(song.getTitle());
        playSongArtist.setText(song.getArtist());
        // The album path only decides whether art exists. The image itself is loaded from the
        // media store's album-art content URI built from the song's album id, and the default
        // image is shown while it loads.
        if (!StringUtils.isEmpty(song.getAlbumsPath())) {
            Picasso.with(this)
                    .load(ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"),
                            song.getAlbumsId()))
                    .placeholder(R.drawable.singer_default)
                    .into(playSongIcon);
        } else {
            Picasso.with(this).load(R.drawable.singer_default)
                    .into(playSongIcon);
        }
    }

    @Override
    public void onSongChanged(SongBean song, boolean isPlaying) {
        // currentSong is stored before the UI update, so the next drawer slide picks up the new
        // song's art.
        currentSong = song;
        updateSongInfo(song);
        updatePlayButton(isPlaying);
    }

    @Override
    public void onProgressUpdate(int progress, int duration) {

    }

    /**
     * The switch handles the bottom-bar ids and the if-chain handles the drawer ids. Any other id
     * matches neither, and the drawer is closed at the end for every click, bottom-bar ones
     * included.
     */
    @Override
    public void onClick(View v) {
        int rid = v.getId();
        switch (rid) {
            case R.id.play_song_action:
                // The icon is updated straight away from the state seen before the call, without
                // waiting for a playback callback.
                if (PlayController.getInstance().isPlaying()) {
                    PlayController.getInstance().pause();
                    updatePlayButton(false);
                } else {
                    PlayController.getInstance().play();
                    updatePlayButton(true);
                }
                break;
            case R.id.play_layout:
                ActivityLauncher.startActivity(this, PlayActivity.class);
                break;
            case R.id.play_list:
                // Shows the playlist popup anchored to the tapped button, listing the songs
                // PlayController currently holds.
                PlayListPopup.showPlayListPopup(this, v, PlayController.getInstance().getSongs());
                break;
        }
        if (rid == R.id.nav_theme) {
            ActivityLauncher.startActivityForResult(this, ThemeActivity.class, 1001);
        } else if (rid == R.id.nav_eq) {
            ActivityLauncher.startActivity(this, SoundActivity.class);
        } else if (rid == R.id.nav_slideshow) {
            ActivityLauncher.startActivity(this, FlashActivity.class);
        } else if (rid == R.id.nav_setting) {
            ActivityLauncher.startActivity(this, SettingActivity.class);
        } else if (rid == R.id.music_alarm_header) {
            ActivityLauncher.startActivity(this, AlarmActivity.class);
        } else if (rid == R.id.nav_scan) {
            ActivityLauncher.startActivity(this, ScanActivity.class);
        } else if (rid == R.id.music_stoper) {
            startActivity(new Intent(this, CountDownTimerActivity.class));
        }
        drawerLayout.closeDrawer(Gravity.START);
    }

    private void updatePlayButton(boolean isPlaying) {
        // While playing, the button shows the pause icon; otherwise it shows the play icon.
        if (isPlaying) {
            playSongAction.setImageResource(R.drawable.ic_pause);
        } else {
            playSongAction.setImageResource(R.drawable.ic_play);
        }
    }


    /**
     * Formats count into msg and styles its first part, as many characters as count has digits, at
     * 35dp, in the download colour, bold and italic. For example, count 128 with "%d songs" gives
     * "128 songs" with spans over characters 0 to 3. The styled part is the number only when the
     * format puts the count first.
     */
    private SpannableString buildSongCountText(int count, String msg) {
        String subMsg = String.format(msg, count);
        String part = "" + count;
        int index = part.length();
        SpannableString styled = new SpannableString(subMsg);
        styled.setSpan(new AbsoluteSizeSpan(35, true), 0, index,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styled.setSpan(
                new ForegroundColorSpan(getResources()
                        .getColor(R.color.music_download)), 0, index,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styled.setSpan(new StyleSpan(Typeface.BOLD), 0, index,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styled.setSpan(new StyleSpan(Typeface.ITALIC), 0, index,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styled;
    }
}
