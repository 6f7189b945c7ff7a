package com.cyrelia.mp3player.main;

import android.support.v4.content.LocalBroadcastManager;

import com.cyrelia.mp3player.Device;
import com.cyrelia.mp3player.audio.PlayerService;
import com.cyrelia.mp3player.player.MusicPlayerManager;
import com.cyrelia.mp3player.player.PlayController;
import com.cyrelia.mp3player.player.PlayState;
import com.hwangjr.rxbus.RxBus;

import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * The application in tests (robolectric.properties): AppContext, started after the singletons that
 * an earlier test in the same JVM left behind are cleared, as a new process would have them.
 */
public class TestAppContext extends AppContext {

    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(RxBus.class, "sBus", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(PlayController.class, "instance", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(PlayController.class, "listeners")).clear();
        ReflectionHelpers.setStaticField(PlayState.class, "instance", null);
        ReflectionHelpers.setStaticField(PlayerService.class, "instance", null);
        ReflectionHelpers.setStaticField(MusicPlayerManager.class, "instance", null);
        Device.playService = null;
        super.onCreate();
    }
}
