package com.jalrilio.neon3d.neon.services;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.WindowManager;

import com.jalrilio.neon3d.neon.R;
import com.jalrilio.neon3d.neon.common.PreferencesHelper;
import com.jalrilio.neon3d.neon.lockscreen.ILocker;
import com.jalrilio.neon3d.neon.lockscreen.IUnlockDelegate;
import com.jalrilio.neon3d.neon.lockscreen.Locker;

/**
 * Foreground service that shows the lock on screen off while the lock is enabled.
 */
public class ScreenRecieverService extends Service {
    static final String ACTION_DISABLE = "com.lock.DISABLE";

    private final IUnlockDelegate delegate = new IUnlockDelegate() {
        @Override
        public void onUnlock() {
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            ILocker locker = Locker.getInsntance();
            boolean up = LockActivity.started && locker != null;
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                PreferencesHelper pref = PreferencesHelper.getInstance(ScreenRecieverService.this);
                pref.reloadPref();
                if (!pref.isLockEnabled())
                    return;
                if (up) {
                    locker.resetScreen();
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        || Settings.canDrawOverlays(ScreenRecieverService.this)) {
                    if (locker != null && locker.getWindowManager() != null
                            && locker.getWindowLayoutParams() != null) {
                        // An overlay lock hidden while BlankActivity has another app open.
                        locker.showHide(true);
                        locker.resetScreen();
                    } else {
                        new Locker(ScreenRecieverService.this, delegate)
                                .initLocker((WindowManager) getSystemService(WINDOW_SERVICE));
                    }
                } else {
                    LockActivity.startLock(ScreenRecieverService.this, false);
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                if (up)
                    locker.screenOn();
            } else if (ACTION_DISABLE.equals(action)) {
                if (up)
                    locker.unlockScreen(false);
                stopSelf();
            }
        }
    };

    // Screen on/off are protected system broadcasts, delivered to not-exported receivers too.
    static void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RebootReceiver.initNotification(this);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, RebootReceiver.CHANNEL_ID)
                : new Notification.Builder(this);
        startForeground(1, builder.setSmallIcon(R.drawable.lock)
                .setContentTitle(getString(R.string.app_name))
                .setOngoing(true).build());
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(ACTION_DISABLE);
        register(this, receiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
