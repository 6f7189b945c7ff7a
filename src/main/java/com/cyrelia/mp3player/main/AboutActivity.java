/*
 * Shows the app version and at once requests the ad consent form through ConsentManager. A
 * progress row stays visible until the form opens, closes or fails. Back navigation returns to
 * SettingActivity, the screen that opens this one, rather than to whatever sits below it on the
 * stack.
 */
package com.cyrelia.mp3player.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.base.BaseComponent;
import com.cyrelia.mp3player.library.util.ThemeUtils;
import com.cyrelia.mp3player.player.AppInfo;

public class AboutActivity extends BaseComponent {
    LinearLayout progressLayout;
    LinearLayout aboutBackground;
    TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);

        progressLayout = findViewById(R.id.ll_progress);
        versionText = findViewById(R.id.version);
        aboutBackground = findViewById(R.id.about_bg);

        // Applies the current theme background to the root layout found above, so it must run
        // after setContentView.
        ThemeUtils.applyBackground(this, aboutBackground);

        // The version name gets a "V" prefix, so "1.4.2" shows as "V1.4.2".
        versionText.setText("V" + AppInfo.getVersionName(this));

        // forceConsentForm shows the form whether or not a choice was stored before, unlike
        // checkConsent.
        ConsentManager consentManager = new ConsentManager(AboutActivity.this);
        // The listener is read only when the form opens, closes or fails, so it can be set after
        // the request has started.
        consentManager.forceConsentForm();
        consentManager.setListener(new ConsentManager.AdLoadListener() {
            @Override
            public void onLoadSuccess() {
                // Opening is the first moment the form is on screen, so the progress row goes away
                // here.
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFailure() {
                // ConsentManager also reports a closed form or a failed request here, so the
                // progress row hides whichever way the form ends.
                progressLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.music_about_ad_setting);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initTitleBar() {
        getTitleView().setTitle(getPageTitle());
        getTitleView().setLeftImageResource(R.drawable.ic_back);

        getTitleView().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        getTitleView().setTitleColor(Color.WHITE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // CLEAR_TOP brings an existing SettingActivity to the front and closes anything above it
        // in the task, so repeated trips do not stack copies. This screen then finishes.
        Intent intent = new Intent(AboutActivity.this, SettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.finish();
    }

    @Override
    protected boolean skipsBackground() {
        return false;
    }
}
