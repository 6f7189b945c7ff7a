/*
 * An abstract screen base that wraps every subclass layout in a shared root holding a title bar
 * and a content container. It applies the saved theme background and a black status bar, and
 * reports resume and pause to an analytics agent. Subclasses supply the title, the background
 * opt-out, title-bar setup and data loading. setContentView places their content inside the
 * container and then calls initTitleBar. onStart calls loadData each time the screen becomes
 * visible, so data loads after the views exist.
 */
package com.cyrelia.mp3player.library.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyrelia.mp3player.library.AppResources;
import com.cyrelia.mp3player.library.swipeback.SwipeBackActivity;
import com.cyrelia.mp3player.library.util.StatusBarUtils;
import com.cyrelia.mp3player.library.util.ThemeUtils;
import com.cyrelia.mp3player.library.view.HonorTopTitleView;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends SwipeBackActivity {
    protected String pageName = "FlashActivity";
    public HonorTopTitleView titleView = null;
    private FrameLayout rootContainer;
    private LinearLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass version because this class's own setContentView overrides insert
        // into rootContainer, which is not found until initViews runs below.
        super.setContentView(AppResources.LayoutIds.activity_root);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        StatusBarUtils.setColor(this, AppResources.ColorIds.black);
        initViews();
    }

    private void initViews() {
        rootContainer = findViewById(AppResources.ViewIds.root_container);
        titleView = findViewById(AppResources.ViewIds.topTitleView);
        rootLayout = findViewById(AppResources.ViewIds.root_ll);
        if (!skipsBackground()) {
            ThemeUtils.applyBackground(this, rootLayout);
        }
        setTitleText(getPageTitle());
    }

    /**
     * id is an index into ThemeUtils.themeBgIds, not a drawable id. It is stored first so that
     * refreshBackground reads the new value back.
     */
    public void setBackgroundId(int id) {
        ThemeUtils.saveBackgroundId(this, id);
        refreshBackground();
    }

    public void refreshBackground() {
        ThemeUtils.applyBackground(this, rootLayout);
        onPostRefresh();
    }

    /**
     * Runs after each refreshBackground call, but not after the first background applied in
     * initViews.
     */
    protected void onPostRefresh() {
    }

    protected abstract String getPageTitle();

    protected abstract void loadData();

    protected abstract void initTitleBar();

    protected abstract boolean skipsBackground();

    public void setTitleText(String title) {
        // A null or empty title hides the whole title bar rather than showing a blank one.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setTitle(title);
        }
    }

    public HonorTopTitleView getTitleView() {
        return titleView;
    }

    @Override
    public void setContentView(int id) {
        // Inflates into rootContainer, so the subclass layout sits inside the shared root.
        // initTitleBar then runs on every call, after the content exists.
        LayoutInflater.from(this).inflate(id, rootContainer);
        initTitleBar();
    }

    @Override
    public void setContentView(View contentView) {
        if (contentView == null) {
            return;
        }
        // A view can have only one parent; detaching it first avoids the exception addView would
        // otherwise throw.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        setContentView(contentView, params);
    }

    @Override
    public void setContentView(View contentView, ViewGroup.LayoutParams params) {
        rootContainer.addView(contentView, params);
        initTitleBar();
    }

    @Override
    protected void onStart() {
        // loadData runs before the superclass start and again on every restart, so it must
        // tolerate repeated calls.
        loadData();
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }
}
