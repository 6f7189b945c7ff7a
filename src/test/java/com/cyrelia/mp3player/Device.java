package com.cyrelia.mp3player;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.cyrelia.mp3player.main.MainActivity;
import com.cyrelia.mp3player.main.SplashActivity;
import com.cyrelia.mp3player.service.PlayService;
import com.cyrelia.mp3player.service.ScanService;
import com.cyrelia.mp3player.stats.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * What a device gives the app in the tests: songs in the media library, a media player that plays
 * them, the storage permission, and the start from the launcher.
 */
public class Device {
    public static ServiceController<PlayService> playService;

    /**
     * Each song is "title/artist/album/folder", folder relative to the storage root, e.g.
     * "Blue Sky/Ann/Sky/Music". Returns the paths the media library gave the files.
     */
    public static String[] addSongs(String... songs) {
        Application app = RuntimeEnvironment.getApplication();
        String[] paths = new String[songs.length];
        for (int i = 0; i < songs.length; i++) {
            String[] parts = songs[i].split("/");
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.TITLE, parts[0]);
            values.put(MediaStore.Audio.Media.ARTIST, parts[1]);
            values.put(MediaStore.Audio.Media.ALBUM, parts[2]);
            values.put(MediaStore.Audio.Media.RELATIVE_PATH, parts[3] + "/");
            values.put(MediaStore.Audio.Media.DISPLAY_NAME, "song" + i + ".mp3");
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.Audio.Media.DURATION, 200000);
            values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
            Uri uri = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            try (Cursor cursor = app.getContentResolver().query(uri,
                    new String[]{MediaStore.Audio.Media.DATA}, null, null, null)) {
                cursor.moveToFirst();
                paths[i] = cursor.getString(0);
            }
        }
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource dataSource) -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        return paths;
    }

    /**
     * Starts the app as the launcher does, with the storage permission granted: SplashActivity,
     * the services it starts, the first-launch scan, and the MainActivity it opens.
     */
    public static MainActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runStartedServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConfig.timeoutMillis));
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity())
                .setup().get();
    }

    /**
     * Runs the services started so far. A scan is waited for until it has stopped itself.
     */
    public static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(PlayService.class.getName())) {
                if (playService == null) {
                    playService = Robolectric.buildService(PlayService.class, intent).create();
                }
                playService.startCommand(0, 1);
            } else {
                Service scan = Robolectric.buildService(ScanService.class, intent).create()
                        .startCommand(0, 1).get();
                while (!shadowOf(scan).isStoppedBySelf()) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
