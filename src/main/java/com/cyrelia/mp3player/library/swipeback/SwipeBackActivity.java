package com.cyrelia.mp3player.library.swipeback;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.cyrelia.mp3player.library.util.LocaleUtils;

/**
 * Base of the app's screens. Each one applies the stored language when it is created.
 */
public class SwipeBackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The stored language is applied before any view is inflated, so it holds after a restart.
        LocaleUtils.applyLanguage(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Lets content draw under a translucent status bar, or gives the bar back its own area.
     */
    public void setTranslucentStatus(boolean on) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
