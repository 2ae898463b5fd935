/*
 * Declares what a lock screen controller offers: attach its view through a WindowManager or inside
 * a FrameLayout, show, hide, reset and unlock it, pass on status changes such as silent mode,
 * rotation, Bluetooth and blur, and read back its window manager, layout params and preferences.
 */
package com.jalrilio.neon3d.neon.lockscreen;

import android.app.PendingIntent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jalrilio.neon3d.neon.common.PreferencesHelper;

public interface ILocker {
    //LockWindow
    //Status bar
    void updateAutoRotation(boolean bAutoRotate);
    void updateSilent(boolean bSilent);
    //Screen
    void screenOn();
    void initLocker(WindowManager mManager);
    void initLocker(FrameLayout mFrame);
    void showHide(boolean isShow);
    void updateBluetooth(boolean isEnable);
    void updateLayoutParam(WindowManager.LayoutParams param);
    void updateBlur(float blur);
    //Window Manager
    WindowManager getWindowManager();
    WindowManager.LayoutParams getWindowLayoutParams();

    // Relock
    void resetScreen();
    //Util
    void reset();
    boolean isUnProtected();
    /**
     * In Locker the flag decides whether the unlock delegate is called after teardown.
     */
    void unlockScreen(boolean callUnlockDelegate);

    void unlockRequest();
    void setPendingIntent(PendingIntent mIntent);

    PreferencesHelper getPreferenceHelper();
}
