package com.cyrelia.mp3player.callback;

import com.cyrelia.mp3player.entity.AlarmBean;

/**
 * Receives the alarm SongRepository loads by id. The alarm is null when none is stored.
 */
public interface AlarmBeanCallback {

    void onAlarmLoaded(AlarmBean alarm);
}
