package com.jalrilio.neon3d.neon.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jalrilio.neon3d.neon.R;
import com.jalrilio.neon3d.neon.common.PreferencesHelper;

/**
 * Starts the lock service after boot when the lock is enabled.
 */
public class RebootReceiver extends BroadcastReceiver {
    public static final String CHANNEL_ID = "lock_service";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
            return;
        PreferencesHelper pref = PreferencesHelper.getInstance(context);
        pref.reloadPref();
        if (pref.isLockEnabled()) {
            Intent service = new Intent(context, ScreenRecieverService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(service);
            } else {
                context.startService(service);
            }
        }
    }

    // Creates the channel of the service's notification (O and later).
    public static void initNotification(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }
}
