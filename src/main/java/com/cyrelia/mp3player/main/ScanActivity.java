/*
 * Rescans the device's music into the song table and then shows how many songs are stored.
 * onResume starts scanSongs on a background thread and spins three circle images while it runs.
 * scanSongs matches each found song against stored rows, updates or inserts it, and deletes rows
 * not seen in this pass. It then posts the final count through the handler, and showScanResult
 * swaps the scanning layout for the result layout.
 */
package com.cyrelia.mp3player.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.base.BaseComponent;
import com.cyrelia.mp3player.entity.SongBean;
import com.cyrelia.mp3player.entity.SongBeanDao;
import com.cyrelia.mp3player.player.MusicScanner;

import java.util.List;

public class ScanActivity extends BaseComponent {

    private ImageView backButton;
    private RelativeLayout scanningLayout;
    private LinearLayout scanResultLayout, adContainer;
    private TextView songCountText;
    ImageView circleLarge, circleMedium, circleSmall;
    /**
     * Created when the activity is constructed on the main thread, so runnables posted from the
     * scan thread run on the main thread, where views may be changed.
     */
    Handler handler = new Handler();
    private Thread scanThread;

    @Override
    protected boolean skipsBackground() {
        return true;
    }

    @Override
    protected String getPageTitle() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_layout);
    }


    @Override
    protected void loadData() {

    }

    @Override
    protected void initTitleBar() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        circleSmall = findViewById(R.id.circle_s);
        circleLarge = findViewById(R.id.circle_l);
        circleMedium = findViewById(R.id.circle_m);
        scanResultLayout = findViewById(R.id.ll_scan_result);
        adContainer = findViewById(R.id.ad_container);
        scanningLayout = findViewById(R.id.scaning_layout);
        songCountText = findViewById(R.id.song_result_number);
        // The screen starts in the scanning state; showScanResult later reverses both
        // visibilities.
        scanningLayout.setVisibility(View.VISIBLE);
        scanResultLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The scan runs off the main thread. A new scan thread starts on every resume unless the
        // last one is still running.
        if (scanThread == null || !scanThread.isAlive()) {
            scanThread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    scanSongs();
                }
            };
            scanThread.start();
        }

        // The animations restart on every resume, even when the earlier scan thread is still
        // running.
        startCircleAnimations();

    }

    private void startCircleAnimations() {
        // The large and small circles turn counterclockwise and the middle one clockwise. The
        // linear interpolators keep each rotation at a constant speed.
        Animation largeRotation = AnimationUtils.loadAnimation(this, R.anim.counterclockwise_rotate);
        Animation mediumRotation = AnimationUtils.loadAnimation(this, R.anim.clockwise_rotate);
        Animation smallRotation = AnimationUtils.loadAnimation(this, R.anim.counterclockwise_rotate);
        largeRotation.setInterpolator(new LinearInterpolator());
        mediumRotation.setInterpolator(new LinearInterpolator());
        smallRotation.setInterpolator(new LinearInterpolator());
        circleLarge.startAnimation(largeRotation);
        circleMedium.startAnimation(mediumRotation);
        circleSmall.startAnimation(smallRotation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scanThread != null && !scanThread.isInterrupted()) {
            scanThread.interrupt();
        }
    }

    private void scanSongs() {
        SongBeanDao songBeanDao = AppContext.getDaoSession().getSongBeanDao();
        // Collects the songs currently found on the device.
        List<SongBean> songBeans = MusicScanner.scan(getApplication(), null);
        SongBean exist;
        // Every song found in this pass gets this tag; stored songs left with another tag are gone
        String tag = "" + System.currentTimeMillis();
        for (SongBean songFile : songBeans) {
            // A song without a title or artist is never matched against stored rows, so it is
            // always inserted as a new row.
            if (songFile.getTitle() != null && songFile.getArtist() != null) {
                List<SongBean> songExist = songBeanDao.queryBuilder().where(
                        SongBeanDao.Properties.Title.eq(songFile.getTitle()),
                        SongBeanDao.Properties.Artist.eq(songFile.getArtist())).list();
                exist = null;
                for (SongBean s : songExist) {
                    // A stored row is the same song only if title, artist, duration and size all
                    // agree, and the first such row wins.
                    if (s.getDuration() == songFile.getDuration() &&
                            s.getSize() == songFile.getSize()) {
                        exist = s;
                        break;
                    }
                }
            } else {
                exist = null;
            }
            if (exist == null) {
                songFile.setTag(tag);
                songBeanDao.insert(songFile);
            } else {
                // The matched row keeps its id and other fields; only the tag and the path change,
                // so a moved file keeps its identity.
                exist.setTag(tag);
                exist.setPath(songFile.getPath());// Replace
                songBeanDao.update(exist);
            }
        }
        // Rows stored by the first-launch scan have no tag, and SQL's "<>" never matches null
        List<SongBean> nonExist = songBeanDao.queryBuilder().whereOr(
                SongBeanDao.Properties.Tag.notEq(tag), SongBeanDao.Properties.Tag.isNull()).list();
        // Each deletion failure is printed and the loop goes on with the next row.
        for (SongBean s : nonExist) {
            try {
                songBeanDao.deleteByKey(s.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Counted after the deletions, so the figure is what remains in the table.
        final int count = songBeanDao.queryBuilder().list().size();
        // The result appears 3000 ms after the scan work ends. For example, a scan finishing 2 s
        // after resume shows its count at about 5 s.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showScanResult(count);
            }
        }, 3000);
    }

    private void showScanResult(int count) {
        // Concatenating with an empty string turns the int into text, so setText does not treat it
        // as a resource id.
        songCountText.setText("" + count);
        scanningLayout.setVisibility(View.GONE);
        scanResultLayout.setVisibility(View.VISIBLE);

    }
}
