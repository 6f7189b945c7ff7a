/*
 * Turns headset and media-button presses into the app's own play/pause, next and previous
 * broadcasts, but only while the shared PlayState reports that music is playing. Only key-down
 * events are forwarded, so each press sends one broadcast rather than one for the down event and
 * one for the up event.
 */
package com.cyrelia.mp3player.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.cyrelia.mp3player.main.AppContext;
import com.cyrelia.mp3player.player.PlayState;

public class HeadsetButtonsReceiver extends BroadcastReceiver {

    private AppContext appContext;

    @Override
    public void onReceive(Context context, Intent intent) {

        appContext = (AppContext) context.getApplicationContext();

        // When nothing is playing, every intent is ignored, including play/pause, so a button
        // press never starts playback from here.
        if (PlayState.getInstance().isPlaying()) {

            if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
                return;
            }

            KeyEvent keyEvent = intent.getParcelableExtra(
                    Intent.EXTRA_KEY_EVENT);
            int keyCode = keyEvent.getKeyCode();
            int keyAction = keyEvent.getAction();

            // The headset hook key and the play/pause key both send the same toggle broadcast.
            if ((KeyEvent.KEYCODE_HEADSETHOOK == keyCode ||
                        KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keyCode) &&
                        KeyEvent.ACTION_DOWN == keyAction) {
                Intent actionIntent = new Intent();
                actionIntent.setAction("com.cyrelia.mp3player.PLAY_PAUSE_ACTION");
                context.sendBroadcast(actionIntent);
            }

            //next
            if (KeyEvent.KEYCODE_MEDIA_NEXT == keyCode &&
                    KeyEvent.ACTION_DOWN == keyAction) {
                Intent actionIntent = new Intent();
                actionIntent.setAction("com.cyrelia.mp3player.NEXT_ACTION");
                context.sendBroadcast(actionIntent);
            }

            //previous

            if (KeyEvent.KEYCODE_MEDIA_PREVIOUS == keyCode &&
                    KeyEvent.ACTION_DOWN == keyAction) {
                Intent actionIntent = new Intent();
                actionIntent.setAction("com.cyrelia.mp3player.PREVIOUS_ACTION");
                context.sendBroadcast(actionIntent);
            }

            }

    }

}
