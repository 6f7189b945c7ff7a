/*
 * A settings screen that lists the languages from a string array. On a tap it stores and applies
 * the chosen locale through LocaleUtils, then redraws the list and retitles itself. initTitleBar
 * sets up the title bar and finds the RecyclerView with its layout manager and divider. loadData
 * must run after it, since it installs a new adapter on that view. Leaving by back or by the
 * title's back icon returns to SettingActivity.
 */
package com.cyrelia.mp3player.language;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.adapter.LanguageAdapter;
import com.cyrelia.mp3player.base.BaseComponent;
import com.cyrelia.mp3player.library.util.DividerItemDecoration;
import com.cyrelia.mp3player.library.util.LocaleUtils;
import com.cyrelia.mp3player.main.SettingActivity;

import java.util.Arrays;

public class SwitchLanguage extends BaseComponent {
    private RecyclerView languageList = null;
    private LanguageAdapter adapter = null;
    private String[] languages = null;

    @Override
    protected String getPageTitle() {
        return getString(R.string.drawer_language_title);
    }

    @Override
    protected boolean skipsBackground() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_language_layout);
    }

    @Override
    protected void loadData() {
        languages = getResources().getStringArray(R.array.internal_languages);
        adapter = new LanguageAdapter(Arrays.asList(languages));
        languageList.setAdapter(adapter);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each array entry must contain a '#'. The text after the first '#', up to any
                // next '#', is the code passed to LocaleUtils. An entry without '#' makes index 1
                // throw on tap.
                LocaleUtils.switchLanguage(SwitchLanguage.this, splitLanguageCode(languages[position])[1]);
                adapter.refresh();
                // getPageTitle reads the title string again, so after the locale change it comes
                // back in the new language.
                getTitleView().setTitle(getPageTitle());
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, SettingActivity is started with CLEAR_TOP. If
        // SettingActivity is already in the task, this closes the screens stacked above it instead
        // of adding a copy.
        Intent intent = new Intent(SwitchLanguage.this, SettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void initTitleBar() {
        getTitleView().setTitle(getPageTitle());
        getTitleView().setLeftImageResource(R.drawable.ic_back);
        getTitleView().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getTitleView().setTitleColor(Color.WHITE);
        languageList = findViewById(R.id.drawer_language_list);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(SwitchLanguage.this, LinearLayoutManager.VERTICAL);
        LinearLayoutManager layoutManager = new LinearLayoutManager(SwitchLanguage.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        languageList.setLayoutManager(layoutManager);
        languageList.addItemDecoration(itemDecoration);
    }

    private String[] splitLanguageCode(String entry) {
        return entry.split("#");
    }

}
