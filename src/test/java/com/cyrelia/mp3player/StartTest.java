package com.cyrelia.mp3player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;

import com.cyrelia.mp3player.main.AppContext;
import com.cyrelia.mp3player.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartScansTheLibraryAndListsItsSongs() {
        Device.addSongs("Blue Sky/Ann Lee/Sky/Music", "River Song/Ben Hall/Water/Music");

        MainActivity main = Device.start();

        RecyclerView songs = main.findViewById(R.id.songs_list);
        assertEquals(2, songs.getAdapter().getItemCount());
        assertEquals(2, AppContext.getDaoSession().getSongBeanDao().count());
        assertFalse(((AppContext) main.getApplication()).getPreferences().getBoolean("ISFIRST", true));
    }
}
