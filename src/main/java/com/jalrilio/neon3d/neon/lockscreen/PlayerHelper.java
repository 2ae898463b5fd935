package com.jalrilio.neon3d.neon.lockscreen;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

/**
 * Sends the music panel's commands to the playing media app as media key presses.
 */
public class PlayerHelper {

    /** command: "play", "pause", "next" or "previous"; anything else is ignored. */
    public static void applyCommand(Context context, String command) {
        // Any other command, null included, returns before the audio service is touched.
        int keyCode;
        if ("play".equals(command))
            keyCode = KeyEvent.KEYCODE_MEDIA_PLAY;
        else if ("pause".equals(command))
            keyCode = KeyEvent.KEYCODE_MEDIA_PAUSE;
        else if ("next".equals(command))
            keyCode = KeyEvent.KEYCODE_MEDIA_NEXT;
        else if ("previous".equals(command))
            keyCode = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
        else
            return;
        // A down and then an up event form one full key press for the media app.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }
}
