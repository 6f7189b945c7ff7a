/*
 * Shows every stored alarm with its time, repeat days and note, reloaded from the database in
 * loadData. Row taps and the add button both start AlarmNewActivity. The tapped row position
 * indexes the alarms list that was loaded together with the adapter, so both must come from the
 * same load.
 */
package com.cyrelia.mp3player.alarm;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.adapter.ItemListAdapter;
import com.cyrelia.mp3player.base.BaseComponent;
import com.cyrelia.mp3player.entity.AlarmBean;
import com.cyrelia.mp3player.library.util.StringUtils;
import com.cyrelia.mp3player.main.AppContext;

import java.text.DateFormatSymbols;
import java.util.List;

/**
 * Lists the stored alarms. A tap edits one in AlarmNewActivity, which reads the id as the String
 * extra "data"; the add button opens it without the extra for a new alarm.
 */
public class AlarmActivity extends BaseComponent {
    private ListView alarmList;
    private List<AlarmBean> alarms;

    @Override
    protected String getPageTitle() {
        return getString(R.string.alarm_list_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_list_layout);
        getTitleView().setTitleColor(Color.WHITE);
        getTitleView().setLeftImageResource(R.drawable.ic_back);
        getTitleView().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        alarmList = findViewById(R.id.alarm_list);
        alarmList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AlarmActivity.this, AlarmNewActivity.class);
                // The id travels as a String extra, not a long.
                intent.putExtra("data", String.valueOf(alarms.get(position).getId()));
                startActivity(intent);
            }
        });
        findViewById(R.id.alarm_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AlarmActivity.this, AlarmNewActivity.class));
            }
        });
    }

    /**
     * Runs on every start, so alarms saved in AlarmNewActivity show on return.
     */
    @Override
    protected void loadData() {
        // A fresh list and adapter are built on each load rather than updating the old adapter in
        // place.
        alarms = AppContext.getDaoSession().getAlarmBeanDao().loadAll();
        // Each row shows the time zero-padded, so hour 7 and minute 5 show as "07:05", then the
        // repeat days and the alarm's tag as its note.
        alarmList.setAdapter(new ItemListAdapter<AlarmBean>(this, alarms, R.layout.alarm_item_layout) {
            @Override
            public void bindItem(ViewHolder holder, AlarmBean alarm, int position) {
                ((TextView) holder.findView(R.id.alarm_time)).setText(String.format("%02d:%02d", alarm.getHour(), alarm.getMinute()));
                ((TextView) holder.findView(R.id.alarm_days)).setText(formatDays(alarm));
                ((TextView) holder.findView(R.id.alarm_note)).setText(alarm.getTag());
            }
        });
    }

    /**
     * Short names of the ticked days, Sunday first; empty when the alarm does not repeat.
     */
    private String formatDays(AlarmBean alarm) {
        StringBuilder days = new StringBuilder();
        String weeks = alarm.getWeeks();
        // weeks holds day digits, 0 for Sunday through 6 for Saturday; an empty weeks string also
        // yields no days, even on a repeating alarm.
        if (alarm.getIsRepeat() && !StringUtils.isEmpty(weeks)) {
            // Day names follow the locale of the current configuration, so the row matches the
            // app's display language.
            String[] names = DateFormatSymbols.getInstance(getResources().getConfiguration().locale).getShortWeekdays();
            for (int day = 0; day < 7; day++) {
                // Digits are tested by containment, so their order and repeats in weeks do not
                // matter: "51" and "155" both give Monday then Friday, shown as "Mon Fri" in
                // English.
                if (weeks.contains(String.valueOf(day))) {
                    // Calendar.SUNDAY is 1, so day digit 0 is names[1].
                    days.append(names[day + 1]).append(' ');
                }
            }
        }
        // trim drops the space appended after the last name.
        return days.toString().trim();
    }

    @Override
    protected boolean skipsBackground() {
        return false;
    }

    /**
     * Left empty because the title bar is set up in onCreate through getTitleView.
     */
    @Override
    protected void initTitleBar() {

    }
}
