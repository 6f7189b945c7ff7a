/*
 * Shows the bundled privacy page from the app's assets in a WebView that fills the whole screen.
 * The back arrow and white title are set in onCreate right after the WebView becomes the content
 * view, which leaves initTitleBar empty.
 */
package com.cyrelia.mp3player.main;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.base.BaseComponent;

public class SerurityActivity extends BaseComponent {
    private WebView webView;

    @Override
    protected String getPageTitle() {
        return getString(R.string.music_about_privacy);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl("file:///android_asset/priv.html");
        getTitleView().setTitleColor(Color.WHITE);
        getTitleView().setLeftImageResource(R.drawable.ic_back);
        getTitleView().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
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

    }
}
