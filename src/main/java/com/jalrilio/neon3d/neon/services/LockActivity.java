package com.jalrilio.neon3d.neon.services;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jalrilio.neon3d.neon.lockscreen.ILocker;
import com.jalrilio.neon3d.neon.lockscreen.IUnlockDelegate;
import com.jalrilio.neon3d.neon.lockscreen.Locker;

/**
 * Shows the lock inside an activity: the preview, or the lock when overlays are not allowed.
 */
public class LockActivity extends Activity implements IUnlockDelegate {
    // True while a lock is up; Locker keeps it.
    public static boolean started;

    private Locker mLocker;
    private FrameLayout mFrame;
    private boolean preview;
    // Set when this activity starts another one (e.g. the panel's shortcuts), so that is not
    // taken for Home.
    private boolean launching;

    /**
     * Screen events are acted on only while a lock is up and a Locker exists.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ILocker locker = Locker.getInsntance();
            if (!started || locker == null)
                return;
            // The filter holds only screen off and on, so any other action here is screen on.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                locker.resetScreen();
            } else {
                locker.screenOn();
            }
        }
    };

    /**
     * NEW_TASK lets callers without an activity context, such as a service, start this.
     */
    public static void startLock(Context context, boolean preview) {
        context.startActivity(new Intent(context, LockActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_PREVIEW, preview));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API 27 and later use these methods in place of the older window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        preview = getIntent().getBooleanExtra(EXTRA_PREVIEW, false);
        mFrame = new FrameLayout(this);
        setContentView(mFrame);
        mLocker = new Locker(this, this);
        mLocker.initLocker(mFrame);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Undone by unregisterReceiver in onDestroy.
        ScreenRecieverService.register(this, receiver, filter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so later getIntent() calls see the new extras.
        setIntent(intent);
        preview = intent.getBooleanExtra(EXTRA_PREVIEW, false);
        // Shows the lock again, or builds it anew when it was taken down.
        mLocker.initLocker(mFrame);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen ends any launch started from it.
        launching = false;
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        // Activity routes startActivity(Intent) here as well, so every launch sets the flag.
        launching = true;
        super.startActivity(intent, options);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (launching)
            return;
        // Home: with the home-key setting a real lock comes back, otherwise the lock is left.
        if (!preview && started && mLocker.getPreferenceHelper().canLockHomeKey()) {
            // This start also sets launching, which stays set until the next onResume.
            startActivity(new Intent(this, LockActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves only the preview; on a real lock it is ignored.
        if (preview)
            super.onBackPressed();
    }

    @Override
    public void onUnlock() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Both screen and any other broadcasts stop before the lock is taken down.
        unregisterReceiver(receiver);
        // Takes down a lock this activity still holds (left by Back or Home).
        if (started && Locker.getInsntance() == mLocker)
            mLocker.unlockScreen(false);
        super.onDestroy();
    }
}
