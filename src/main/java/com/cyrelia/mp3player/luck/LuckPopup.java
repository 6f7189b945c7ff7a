/*
 * Shows a popup anchored to a view that recommends one random song from SongRepository's library.
 * The popup is built inside the load callback, so it appears only after the songs arrive. An empty
 * library shows a notice, with the artist line and play button hidden. Pressing play hands the
 * song to PlayController and closes the popup.
 */
package com.cyrelia.mp3player.luck;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.entity.SongBean;
import com.cyrelia.mp3player.library.util.PopupUtils;
import com.cyrelia.mp3player.player.PlayController;
import com.cyrelia.mp3player.player.SongRepository;

import java.util.Random;

/**
 * Recommends one song picked at random from the library, with a button that plays it.
 */
public class LuckPopup {

    public static void show(final Activity activity, final View anchor) {
        // SongListListener says the callback runs on the caller's thread, so show must be called
        // on the main thread for these view calls.
        SongRepository.getInstance().load(songs -> {
            View content = LayoutInflater.from(activity).inflate(R.layout.luck_popup_layout, null);
            TextView title = content.findViewById(R.id.luck_title);
            TextView artist = content.findViewById(R.id.luck_artist);
            View play = content.findViewById(R.id.luck_play);
            // Shown before the empty check, so an empty library still gets a popup carrying the
            // notice.
            final PopupWindow popup = PopupUtils.showPopup(anchor, content, null, false);
            if (songs.isEmpty()) {
                title.setText(R.string.luck_no_songs);
                artist.setVisibility(View.GONE);
                play.setVisibility(View.GONE);
                return;
            }
            // nextInt(size) returns 0 to size - 1, so 40 songs give an index from 0 to 39. The
            // empty case has already returned, because nextInt(0) would throw.
            final SongBean song = songs.get(new Random().nextInt(songs.size()));
            title.setText(song.getTitle());
            artist.setText(song.getArtist());
            play.setOnClickListener(v -> {
                PlayController.getInstance().playSong(song);
                popup.dismiss();
            });
        });
    }
}
