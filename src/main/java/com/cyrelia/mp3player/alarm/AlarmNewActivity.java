/*
 * Screen that creates or edits one alarm. An id from the launching intent selects either a stored
 * alarm or a new one, and the repository answers through onAlarmLoaded. That callback either fills
 * the form from the stored alarm or, when none exists, fetches a default song and shows the
 * current time. The user then sets the time on two wheels, picks a song through a picker whose
 * result comes back in onActivityResult, and chooses a snooze length from a popup list, a note and
 * weekdays. The fields selectedSong, delayMinutes, napEnabled, repeatEnabled and note hold this
 * state until saveAlarm writes it to the database, schedules it and closes the screen.
 */
package com.cyrelia.mp3player.alarm;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.adapter.StringChoiceAdapter;
import com.cyrelia.mp3player.base.BaseComponent;
import com.cyrelia.mp3player.callback.AlarmBeanCallback;
import com.cyrelia.mp3player.listener.SongListListener;
import com.cyrelia.mp3player.entity.AlarmBean;
import com.cyrelia.mp3player.entity.AlarmBeanDao;
import com.cyrelia.mp3player.entity.SongBean;
import com.cyrelia.mp3player.library.util.ActivityLauncher;
import com.cyrelia.mp3player.library.util.DividerItemDecoration;
import com.cyrelia.mp3player.library.util.PopupUtils;
import com.cyrelia.mp3player.library.util.StringUtils;
import com.cyrelia.mp3player.library.view.HonorWheelView;
import com.cyrelia.mp3player.main.AppContext;
import com.cyrelia.mp3player.player.AlarmHelper;
import com.cyrelia.mp3player.player.SongRepository;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own callback for both the alarm lookup (onAlarmLoaded) and the default song lookup
 * (onSongsLoaded).
 */
public class AlarmNewActivity extends BaseComponent implements AlarmBeanCallback , SongListListener{
    private TextView musicNameView;
    private LinearLayout musicLayout;
    /**
     * Song for the alarm, set by the default lookup, the picker result or a loaded alarm; when
     * null, saveAlarm stores every song field as null.
     */
    private SongBean selectedSong;

    private TextView delayView;
    private LinearLayout delayLayout;
    private TextView noteView;

    private ImageView repeatButton;
    private CheckBox sunCheck;
    private CheckBox monCheck;
    private CheckBox tueCheck;
    private CheckBox wedCheck;
    private CheckBox thuCheck;
    private CheckBox friCheck;
    private CheckBox satCheck;

    private LinearLayout noteLayout;
    private HonorWheelView hourWheel;
    private HonorWheelView minuteWheel;

    /**
     * One label per value, in order, so a wheel's selected index equals the hour (0 to 23) or
     * minute (0 to 59) it shows; saveAlarm and the wheel selections rely on this.
     */
    private List<String> hourItems = new ArrayList<String>();
    private List<String> minuteItems = new ArrayList<String>();
    /**
     * Stays null until a non-blank note is confirmed or a loaded alarm supplies one.
     */
    private String note;

    /**
     * Tracks whether any weekday box is ticked; onWeekChecked keeps it in step, and the repeat
     * button and saveAlarm read it.
     */
    private boolean repeatEnabled = true;
    /**
     * Primary key of the alarm being edited, taken from the intent or, for a new alarm, from the
     * clock.
     */
    private int alarmId = 0;

    /**
     * The chosen snooze option, kept as text. "0" means no snooze. It is parsed to an int on save
     * only when napEnabled is true; otherwise 0 is stored.
     */
    private String delayMinutes = "0";
    /**
     * True when a non-zero snooze option is chosen or loaded.
     */
    private boolean napEnabled = false;
    @Override
    protected String getPageTitle()
    {
        return getString(R.string.music_alarm_add);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_alarm);
        getTitleView().setTitleColor(Color.WHITE);
        getTitleView().setBackgroundResource(R.color.alarm_add_wheel_bg);
        getTitleView().setLeftImageResource(R.drawable.ic_back);
        getTitleView().setLeftOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });
        // The id arrives as a string extra under "data"; missing or empty means a new alarm.
        String id = getIntent().getStringExtra("data");
        if(StringUtils.isEmpty(id)) {
            // The cast keeps only the low 32 bits of the millisecond clock, so the new id can be
            // any int, negative included.
            alarmId = (int) System.currentTimeMillis();
        }else{
            // Integer.parseInt throws NumberFormatException if the extra is not a decimal int.
            alarmId = Integer.parseInt(id);
        }

        // The answer comes through onAlarmLoaded, which writes to the wheels and views bound in
        // initTitleBar, so those must be bound before the callback runs.
        SongRepository.getInstance().loadAlarm(alarmId,this);
    }

    @Override protected void loadData() {

    }

    @Override protected boolean skipsBackground() {
        return false;
    }

    /**
     * Despite its name, this binds every view and listener and fills the wheel labels; the repeat
     * button and the weekday boxes affect each other through onWeekChecked.
     */
    @Override protected void initTitleBar() {

        hourWheel = findViewById(R.id.hour);
        minuteWheel = findViewById(R.id.minutes);

        musicNameView = findViewById(R.id.tv_music_name);
        musicLayout = findViewById(R.id.layout_choose_music);
        musicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 0; onActivityResult does not check it and needs only a "data"
                // extra.
                ActivityLauncher.startActivityForResult(AlarmNewActivity.this, AlarmChoiceMusicActivity.class, 0);

            }
        });

        delayView = findViewById(R.id.tv_music_delay);
        delayLayout = findViewById(R.id.layout_delay);
        delayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDelayPicker(view);
            }
        });

        noteView = findViewById(R.id.tv_music_note);

        noteLayout= findViewById(R.id.layout_music_note);
        noteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap, so its text box always starts empty.
                createNoteDialog().show();
            }
        });


        repeatButton = findViewById(R.id.cb_repeat);
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Each setChecked that changes a box fires onWeekChecked, which updates
                // repeatEnabled and the icon. For example, with repeat on, unchecking the last
                // ticked box makes onWeekChecked find none ticked and switch repeat off. Boxes
                // already in the target state fire nothing.
                if(repeatEnabled){
                    sunCheck.setChecked(false);
                    monCheck.setChecked(false);
                    tueCheck.setChecked(false);
                    wedCheck.setChecked(false);
                    thuCheck.setChecked(false);
                    friCheck.setChecked(false);
                    satCheck.setChecked(false);
                }else{
                    sunCheck.setChecked(true);
                    monCheck.setChecked(true);
                    tueCheck.setChecked(true);
                    wedCheck.setChecked(true);
                    thuCheck.setChecked(true);
                    friCheck.setChecked(true);
                    satCheck.setChecked(true);
                }
            }
        });

        // All seven boxes share onWeekChecked, which sees only the new state and not which day
        // changed.
        sunCheck = findViewById(R.id.music_alarm_create_sun);
        sunCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                onWeekChecked(b);
            }
        });

        monCheck = findViewById(R.id.music_alarm_create_mon);
        monCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                onWeekChecked(b);
            }
        });

        tueCheck = findViewById(R.id.music_alarm_create_tue);
        tueCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                onWeekChecked(b);
            }
        });

        wedCheck = findViewById(R.id.music_alarm_create_wed);
        wedCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                onWeekChecked(b);
            }
        });

        thuCheck = findViewById(R.id.music_alarm_create_Thu);
        thuCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                onWeekChecked(b);
            }
        });

        friCheck = findViewById(R.id.music_alarm_create_fri);
        friCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                onWeekChecked(b);
            }
        });

        satCheck = findViewById(R.id.music_alarm_create_sat);
        satCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                onWeekChecked(b);
            }
        });

        findViewById(R.id.create_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAlarm();
            }
        });

        for(int i = 0 ; i < 24 ; i ++){
            // %2d pads to width two with a space, so 5 shows as " 5"; values are read back by
            // index, never parsed from these labels.
            hourItems.add(String.format("%2d", i));
        }

        for(int i = 0 ; i < 60 ; i ++){
            minuteItems.add(String.format("%2d", i));
        }
        hourWheel.setItems(hourItems);

        minuteWheel.setItems(minuteItems);

    }


    /**
     * Used for a new alarm, so the wheels start at the device's current local hour and minute;
     * index equals value on both wheels.
     */
    private void showCurrentTime() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        minuteWheel.setSelection(minute);
        hourWheel.setSelection(hour);
    }

    /**
     * Builds the saved alarm from the form state. When a stored row is found, fields the form does
     * not set keep their stored values; otherwise they keep the defaults of a new AlarmBean.
     */
    private void saveAlarm() {
        Log.d("AlarmActivity","saveData: ");
        AlarmBeanDao alarmDao = AppContext.getDaoSession().getAlarmBeanDao();
        // Looks up by primary key; exactly one hit means an edit, and any other count builds a new
        // bean carrying this id.
        List<AlarmBean> alarmBeans = alarmDao.queryBuilder().where(AlarmBeanDao.Properties.Id.eq(alarmId)).build().list();

        AlarmBean alarmBean = null;
        if(alarmBeans.size() == 1) {
            alarmBean = alarmBeans.get(0);
        }else{
            alarmBean = new AlarmBean();
            alarmBean.setId((long)alarmId);
        }

        // The indices double as values because the wheel lists hold 0..23 and 0..59 in order.
        alarmBean.setHour(hourWheel.getSelectedIndex());
        alarmBean.setMinute(minuteWheel.getSelectedIndex());
        alarmBean.setSongArtist(selectedSong == null ? null : selectedSong.getArtist());
        alarmBean.setSongImg(selectedSong == null ? null : selectedSong.getAlbumsPath());
        alarmBean.setSongName(selectedSong == null ? null: selectedSong.getTitle());
        alarmBean.setSongPath(selectedSong == null ? null: selectedSong.getPath());						//select song in list
        alarmBean.setIsRepeat(repeatEnabled);
        alarmBean.setNap(napEnabled);
        // Saving always switches the alarm on, even if it was off before editing.
        alarmBean.setOnOff(true);
        if(napEnabled){
            // With snooze on, delayMinutes holds a picker value such as "5" or a loaded number, so
            // the parse gets digits. With snooze off, 0 is stored whatever delayMinutes holds.
            alarmBean.setNapTimes(Integer.parseInt(delayMinutes));
        }else{
            alarmBean.setNapTimes(0);
        }
        alarmBean.setTag(note);
        if(repeatEnabled){
            // With repeat off the day list is stored empty, which onAlarmLoaded reads as no days
            // ticked and the ring screen treats as a one-time alarm.
            alarmBean.setWeeks(getWeeksString());
        }else{
            alarmBean.setWeeks("");
        }
        Log.d("AlarmActivity","saveData: " + alarmBean);
        // The alarm is scheduled before the row is written, and both use the same bean built
        // above.
        AlarmHelper.scheduleAlarm(this,alarmBean);
        // Inserts only when no row was found; otherwise it updates.
        if(alarmBeans.size() == 0) {
            alarmDao.insert(alarmBean);
        }else{
            alarmDao.update(alarmBean);
        }
        finish();
    }

    /**
     * Day numbers run from 0 for Sunday to 6 for Saturday, each followed by a comma except
     * Saturday. For example, Monday and Wednesday give "1,3," and Sunday with Saturday gives
     * "0,6". Readers test for digits with contains, so the trailing comma does no harm; nothing
     * ticked gives an empty string.
     */
    private String getWeeksString() {
        StringBuilder sb = new StringBuilder();
        if(sunCheck.isChecked()) sb.append("0,");
        if(monCheck.isChecked()) sb.append("1,");
        if(tueCheck.isChecked()) sb.append("2,");
        if(wedCheck.isChecked()) sb.append("3,");
        if(thuCheck.isChecked()) sb.append("4,");
        if(friCheck.isChecked()) sb.append("5,");
        if(satCheck.isChecked()) sb.append(6);
        return sb.toString();
    }

    /**
     * Any tick turns repeat on. An untick turns it off only once all seven boxes are clear,
     * returning early at the first box still ticked.
     */
    private void onWeekChecked(boolean b) {
        if(b){
            repeatButton.setImageResource(R.drawable.eq_switch_on);
            repeatEnabled = true;
        }else{
            if(sunCheck.isChecked()) return;
            if(monCheck.isChecked()) return;
            if(tueCheck.isChecked()) return;
            if(wedCheck.isChecked()) return;
            if(thuCheck.isChecked()) return;
            if(friCheck.isChecked()) return;
            if(satCheck.isChecked()) return;

            //如果都没选择
            repeatButton.setImageResource(R.drawable.eq_switch_off);
            repeatEnabled = false;
        }
    }

    /**
     * Index 0 gives "0" (no snooze), index 1 gives "1", and indices 2 to 7 give (i - 1) * 5, so
     * the list is 0, 1, 5, 10, 15, 20, 25 and 30 minutes. showDelayPicker maps a tapped position
     * straight into this list.
     */
    private List<String> buildDelayOptions() {
        List<String> items = new ArrayList<String>();
        for(int i = 0 ; i < 8; i ++){
            if(i == 0){
                items.add("0");
            }else if(i == 1){
                items.add(i + "");
            }else{
                items.add("" + (i - 1) * 5);
            }
        }
        return items;
    }

    @Override
    public void onSongsLoaded(List<SongBean> songs) {
        // Reached after onAlarmLoaded found no alarm and asked for songs. The first song becomes
        // the default; a null or empty list leaves no song and the label unchanged.
        selectedSong = songs == null || songs.size() <= 0 ? null :songs.get(0);
        if(selectedSong!=null){
            musicNameView.setText(selectedSong.getTitle());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are ignored; a result with no intent, as when the picker closes
        // without setting one, keeps the current song.
        if(data == null) return;
        // The pickers put the chosen SongBean under "data". An intent without it sets selectedSong
        // to null while the label keeps the old title.
        selectedSong = data.getParcelableExtra("data");
        if(selectedSong!=null){
            musicNameView.setText(selectedSong.getTitle());
        }
    }

    /**
     * Lists the options from buildDelayOptions in a popup anchored to the tapped row. A choice
     * updates delayMinutes, napEnabled and the label, then closes the popup.
     */
    private void showDelayPicker(View view)
    {
        View popupView = LayoutInflater.from(this).inflate(R.layout.choice_delay_time, null);
        final List<String> items = buildDelayOptions();
        RecyclerView optionList = popupView.findViewById(R.id.drawer_language_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        optionList.setLayoutManager(linearLayoutManager);
        optionList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        final StringChoiceAdapter adapter = new StringChoiceAdapter(items);

        optionList.setAdapter(adapter);
        final PopupWindow window = PopupUtils.showPopupDefault(view, popupView, null);

        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                delayMinutes = items.get(position);
                // Option "0" means no snooze. Any other option, such as "15", turns snooze on and
                // shows "15" followed by the minutes text.
                if("0".equalsIgnoreCase(delayMinutes)){
                    napEnabled = false;
                    delayView.setText(getString(R.string.music_alarm_delay_none));
                }else{
                    napEnabled = true;
                    delayView.setText(delayMinutes + getString(R.string.music_alarm_minutes));
                }
                window.dismiss();
            }
        });
    }

    private final AlertDialog createNoteDialog() {
        final EditText editText = new EditText(this);
        editText.setMaxLines(1);
        editText.setTextSize(14);
        return new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.music_alarm_note_title)).
                setView(editText).setPositiveButton(getResources().getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                String input = editText.getText().toString().trim();
                // Blank or whitespace-only input keeps the previous note, so confirming cannot
                // clear it.
                if(StringUtils.isEmpty(input)) return;
                note = input;
                noteView.setText(note);
            }
        }).setNegativeButton(getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        }).create();
    }
    @Override
    public void onAlarmLoaded(AlarmBean alarm) {
        // No stored alarm: request songs so onSongsLoaded can pick a default, and start the wheels
        // at the current time.
        if(alarm == null){
            SongRepository.getInstance().load(this);
            showCurrentTime();
        }else {
            minuteWheel.setSelection(alarm.getMinute());
            hourWheel.setSelection(alarm.getHour());

            // Rebuilt from the stored song fields instead of being looked up, so saving again
            // writes back the same values.
            selectedSong  = new SongBean();
            selectedSong.setTitle(alarm.getSongName());
            selectedSong.setArtist(alarm.getSongArtist());
            selectedSong.setPath(alarm.getSongPath());
            selectedSong.setAlbumsPath(alarm.getSongImg());
            if(selectedSong!=null){
                musicNameView.setText(selectedSong.getTitle());
            }


            // Turns the stored minutes back into text, so 10 becomes "10", the same form the
            // picker produces.
            delayMinutes = alarm.getNapTimes() + "";
            if("0".equalsIgnoreCase(delayMinutes)){
                napEnabled = false;
                delayView.setText(getString(R.string.music_alarm_delay_none));
            }else{
                napEnabled = true;
                delayView.setText(delayMinutes + getString(R.string.music_alarm_minutes));
            }



            note = alarm.getTag();
            noteView.setText(alarm.getTag());


            // Each setChecked that changes a box runs onWeekChecked, so repeatEnabled and the
            // repeat icon follow the restored days rather than the stored repeat flag.
            String weeks = alarm.getWeeks();
            if(StringUtils.isEmpty(weeks)){
                sunCheck.setChecked(false);
                monCheck.setChecked(false);
                tueCheck.setChecked(false);
                wedCheck.setChecked(false);
                friCheck.setChecked(false);
                thuCheck.setChecked(false);
                satCheck.setChecked(false);
                return;
            }
            // The digit tests with contains match the comma list from getWeeksString; for example,
            // "1,3," ticks Monday and Wednesday and clears the rest.
            if(weeks.contains("0")){
                sunCheck.setChecked(true);
            }else{
                sunCheck.setChecked(false);
            }

            if(weeks.contains("1")){
                monCheck.setChecked(true);
            }else{
                monCheck.setChecked(false);
            }

            if(weeks.contains("2")){
                tueCheck.setChecked(true);
            }else{
                tueCheck.setChecked(false);
            }

            if(weeks.contains("3")){
                wedCheck.setChecked(true);
            }else{
                wedCheck.setChecked(false);
            }

            if(weeks.contains("4")){
                thuCheck.setChecked(true);
            }else{
                thuCheck.setChecked(false);
            }

            if(weeks.contains("5")){
                friCheck.setChecked(true);
            }else{
                friCheck.setChecked(false);
            }

            if(weeks.contains("6")){
                satCheck.setChecked(true);
            }else{
                satCheck.setChecked(false);
            }

        }
    }
}
