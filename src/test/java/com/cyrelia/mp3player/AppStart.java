/*
 * Launches the app on a simulated device with three seeded songs and prints the tab titles, each
 * song row and the mini player texts. It then draws the window into a PNG. Device.addSongs fills
 * the media library, and Device.start runs the splash screen, the services and the scan. The main
 * looper is drained before any view is read.
 */
package com.cyrelia.mp3player;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyrelia.mp3player.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (mvn -q test -Dtest=AppStart): launches the app with three songs in the media
 * library, prints the main screen and saves it to target/screens/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Device.addSongs("Blue Sky/Ann Lee/Sky/Music", "River Song/Ben Hall/Water/Music",
                "我的歌/Chen Yu/Home/Download");
        MainActivity main = Device.start();
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = main.findViewById(R.id.main_content_tab);
        StringBuilder tabTitles = new StringBuilder();
        // Joins the titles with " | ", with no separator before the first one.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabTitles.append(i == 0 ? "" : " | ").append(tabs.getTabAt(i).getText());
        }
        System.out.println("Tabs:        " + tabTitles);
        RecyclerView songs = main.findViewById(R.id.songs_list);
        // Lays the list out at 1080 by 1920 so the rows that fit are bound and exist as children.
        // Rows beyond that height would not be printed.
        songs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        songs.layout(0, 0, 1080, 1920);
        for (int i = 0; i < songs.getChildCount(); i++) {
            View row = songs.getChildAt(i);
            System.out.println("Song row:    " + ((TextView) row.findViewById(R.id.song_name)).getText()
                    + " - " + ((TextView) row.findViewById(R.id.song_artist)).getText());
        }
        System.out.println("Mini player: \"" + ((TextView) main.findViewById(R.id.play_song_name)).getText()
                + "\" \"" + ((TextView) main.findViewById(R.id.play_song_artist)).getText() + "\"");

        // Schedules a fresh layout pass, run by the idle below, so the window lays the list out
        // itself before it is drawn.
        songs.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        View decor = main.getWindow().getDecorView();
        // The bitmap is sized from the decor view. With native graphics mode, the draw below
        // paints real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File screens = new File("target/screens");
        // The result is ignored because the folder may already exist. A real failure surfaces when
        // the file stream is opened.
        screens.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(screens, "main.png"))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot:  target/screens/main.png");
    }
}
