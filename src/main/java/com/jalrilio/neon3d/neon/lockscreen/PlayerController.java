package com.jalrilio.neon3d.neon.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Listens for music players' track-change broadcasts and hands on the track's name. The receiver
 * lives on the application context, so register and unregister may be given any context of the
 * app, and each is a no-op when already done.
 */
public abstract class PlayerController {

    /**
     * Track-change actions from several music players, all handled alike.
     */
    private static final String[] ACTIONS = {
            "com.android.music.metachanged",
            "com.android.music.playstatechanged",
            "com.spotify.music.metadatachanged",
            "com.sec.android.app.music.metachanged"};

    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a "track" extra passes null on.
            onTrackChanged(intent.getStringExtra("track"));
        }
    };

    public abstract void onTrackChanged(String trackName);

    public void register(Context context) {
        if (registered)
            return;
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS)
            filter.addAction(action);
        // the broadcasts come from the player apps
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        else
            context.getApplicationContext().registerReceiver(receiver, filter);
        // The flag keeps a second register() from adding the receiver twice.
        registered = true;
    }

    public void unregister(Context context) {
        if (!registered)
            return;
        // The flag is cleared before unregistering, so a failing call still leaves it false.
        registered = false;
        context.getApplicationContext().unregisterReceiver(receiver);
    }
}
