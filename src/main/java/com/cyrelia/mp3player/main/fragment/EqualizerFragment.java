/*
 * Builds an equalizer page from PlayerService's current state. onCreateView adds a frequency label
 * and a SeekBar for each band to the inflated LinearLayout. Each bar turns its progress into a
 * band level by adding the lowest level, writes that level to the service and asks PlayController
 * to save state. With no PlayerService instance, the layout comes back with no bands.
 */
package com.cyrelia.mp3player.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.audio.PlayerService;
import com.cyrelia.mp3player.player.PlayController;

/**
 * One SeekBar per equalizer band, labelled with the band's centre frequency. The page stays empty
 * while no player session has effects attached.
 */
public class EqualizerFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout bandsLayout = (LinearLayout) inflater.inflate(R.layout.equalizer_layout, container, false);
        final PlayerService playerService = PlayerService.getInstance();
        if (playerService == null) {
            return bandsLayout;
        }
        // SeekBar progress starts at 0, so it is the level minus the lowest level.
        final int minLevel = playerService.getBandLevelRange()[0];
        // Example: a range of -1500 to 1500 gives a bar from 0 to 3000, and a band at level 0
        // shows progress 1500.
        int maxLevel = playerService.getBandLevelRange()[1];
        for (int band = 0; band < playerService.getBandCount(); band++) {
            TextView label = new TextView(getActivity());
            // Integer division drops the remainder, so 230500 / 1000 shows as 230.
            label.setText(playerService.getCenterFreq(band) / 1000 + " Hz");
            label.setTextColor(getResources().getColor(R.color.text_light));
            bandsLayout.addView(label);

            SeekBar seekBar = new SeekBar(getActivity());
            seekBar.setMax(maxLevel - minLevel);
            // Set before the listener is attached, so filling in the starting value does not write
            // the level back or save state.
            seekBar.setProgress(playerService.getBandLevel(band) - minLevel);
            // A final copy of the loop index, so each listener keeps its own band.
            final int bandIndex = band;
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Runs on every progress change, dragging included, and fromUser is not
                    // checked, so each step updates the service and saves state.
                    playerService.setBandLevel(bandIndex, progress + minLevel);
                    PlayController.getInstance().saveState();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            bandsLayout.addView(seekBar);
        }
        return bandsLayout;
    }
}
