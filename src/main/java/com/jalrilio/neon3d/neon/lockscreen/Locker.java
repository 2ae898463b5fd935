/*
 * Controls the lock screen view. It inflates a LockerView and attaches it either as a full-screen
 * overlay window through a WindowManager or as a child of a given FrameLayout. It then shows and
 * resets the view, and on unlock removes it before calling the unlock delegate. The last attached
 * instance is kept in a static field, and LockActivity.started follows whether the locker is up.
 * In window mode the screen is first kept on; a delayed runnable later strips that flag, and
 * resetScreen restores the flag and restarts the timer. Status updates reach the view only while
 * one is attached.
 */
package com.jalrilio.neon3d.neon.lockscreen;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jalrilio.neon3d.neon.common.LockUtils;
import com.jalrilio.neon3d.neon.common.PreferencesHelper;
import com.jalrilio.neon3d.neon.services.LockActivity;
import com.jalrilio.neon3d.neon.widget.EmptyLayout;
import com.jalrilio.neon3d.neon.widget.LockerView;

public class Locker implements ILocker {
    /**
     * Set by either initLocker to the locker that last attached a view; unlockScreen does not
     * clear it.
     */
    private static ILocker instance;
    private LockerView mMainView;
    /**
     * Computed in getViewParam. It is true when secure lock is off, the status bar is visible and
     * no custom status is used; unlockRequest then unlocks without opening the lock view.
     */
    private boolean unSercured = false;

    private PendingIntent mPendingIntent;

    private WindowManager.LayoutParams layoutParam;
    /**
     * Set by either initLocker and set to null by unlockScreen, so a later window-mode init builds
     * a new view.
     */
    private WindowManager mWindowManager;


    private IUnlockDelegate mDelegate;
    private boolean isSound;
    /**
     * Non-null only in frame mode; updateLayoutParam and unlockScreen check it to avoid window
     * layout calls on a view owned by the FrameLayout.
     */
    private FrameLayout mFrame;
    private Context context;
    /**
     * True once mClearRunnable has stripped keep-screen-on, so that runs at most once per timer
     * cycle; resetScreen and unlockScreen set it back to false.
     */
    private boolean cleared = false;

    private PreferencesHelper appPreference;
    @Override
    public PreferencesHelper getPreferenceHelper() {
        return appPreference;
    }
    public static ILocker getInsntance() {
        return instance;
    }

    /**
     * The sound preference is read once, after reloading preferences, so later changes do not
     * affect the unlock sound of this instance.
     */
    public Locker(Context con, IUnlockDelegate delegate) {
        context = con;
        mDelegate = delegate;

        appPreference = PreferencesHelper.getInstance(context.getApplicationContext());
        appPreference.reloadPref();
        isSound = appPreference.isSound();
    }
    @Override
    public WindowManager getWindowManager() {
        return mWindowManager;
    }


    @Override
    public WindowManager.LayoutParams getWindowLayoutParams() {
        return layoutParam;
    }

    @Override
    public boolean isUnProtected() {
        return unSercured;
    }

    @Override
    public void updateLayoutParam(WindowManager.LayoutParams param) {
        // The params are always stored but are pushed to the window only in window mode with a
        // view attached.
        layoutParam = param;
        if (mMainView != null && mWindowManager != null && mFrame == null) {
            mWindowManager.updateViewLayout(mMainView,param);
        }
    }

    @Override
    public void initLocker(WindowManager windowManager) {
        // A new view is built only when none is attached through a window manager; otherwise this
        // call just reshows and resets the existing view.
        if (mMainView == null || mWindowManager == null) {
            LockActivity.started = true;
            instance = this;
            mWindowManager = windowManager;
            mFrame = null;

            mMainView = LockerView.fromXml(context);
            // getViewParam reads mWindowManager and fills layoutParam and withoutOn, so the
            // manager must be assigned before this call.
            mWindowManager.addView(mMainView, getViewParam(true));

            mMainView.openLayout();
            mHandler.removeCallbacks(mClearRunnable);
            // After 30 seconds the runnable removes FLAG_KEEP_SCREEN_ON so the display can time
            // out normally.
            mHandler.postDelayed(mClearRunnable, 30000);
        } else {
            showHide(true);
        }
    }

    @Override
    public void initLocker(FrameLayout frame) {
        // Builds the view only when none is attached to a frame; otherwise it reshows and resets
        // it.
        if (mMainView == null || mFrame == null) {
            instance = this;
            mFrame = frame;
            LockActivity.started = true;
            // An Activity context supplies its own window manager; otherwise the application's
            // window service is used, so getWindowManager also returns a value in frame mode.
            if (context instanceof Activity) {
                mWindowManager = ((Activity) context).getWindowManager();
            } else {
                mWindowManager = (WindowManager) context.getApplicationContext()
                        .getSystemService(Context.WINDOW_SERVICE);
            }

            mMainView = LockerView.fromXml(context);
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);

            // Index -1 appends the locker as the topmost child of the frame.
            mFrame.addView(mMainView, -1, frameParams);
            mMainView.openLayout();
            mHandler.removeCallbacks(mClearRunnable);
            // In frame mode withoutOn stays 0 unless getViewParam ran earlier on this instance, so
            // this runnable usually does nothing here.
            mHandler.postDelayed(mClearRunnable, 30000);
        } else {
            showHide(true);
        }
    }

    @Override
    public void resetScreen() {

        if (mMainView == null)
            return;
        if (EmptyLayout.getInstance() != null) {
            EmptyLayout.getInstance().closeSlider();
        }
        mMainView.stop();
        mMainView.reset();
        // withoutOn being non-zero means window params were built. The flags are rebuilt as the
        // saved base plus keep-screen-on, which drops any other flag changes. The 10-second timer
        // then restarts with cleared reset, so the runnable can strip the flag again.
        if (layoutParam != null && mWindowManager != null && withoutOn != 0) {
            layoutParam.flags = withoutOn
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            updateLayoutParam(layoutParam);
            mHandler.removeCallbacks(mClearRunnable);
            cleared = false;
            mHandler.postDelayed(mClearRunnable, 10000);
        }
    }

    @Override
    public void showHide(boolean isShow) {
        if (mMainView == null)
            return;
        // started follows visibility, so mClearRunnable does nothing while the locker is hidden.
        LockActivity.started = isShow;
        mMainView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            EmptyLayout.getInstance().enable();
            reset();
        }
    }

    @Override
    public void unlockScreen(boolean isCallBack) {
        // Steps run in this order: sound, unregister the view, send the pending intent, detach the
        // view. State is cleared next and the delegate is called last, so it sees the locker
        // already gone.
        if (mMainView != null) {
            if (isSound) {
                LockUtils.DeviceUtil.playSound(context);
            }
            mMainView.unRegister();
            // The pending intent is sent only on API 18 and above; a failed send does not stop the
            // unlock.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if(mPendingIntent != null) {
                    try {
                        mPendingIntent.send();
                    } catch (Exception e) {
                    }
                }
            }
            if (mFrame != null) {
                mFrame.removeAllViews();
            } else {
                if (mWindowManager != null) {
                    // Before removal the window's system UI flags are set back to visible, so the
                    // hidden navigation and immersive flags from getViewParam no longer apply.
                    if (LockUtils.API >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        layoutParam.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE;
                        mWindowManager.updateViewLayout(mMainView, layoutParam);
                    }
                    mWindowManager.removeView(mMainView);
                }
            }
            mMainView = null;
        }

        // Reset even when no view was attached, so the next initLocker(WindowManager) builds a new
        // view instead of reshowing.
        mWindowManager = null;

        mHandler.removeCallbacks(mClearRunnable);
        cleared = false;
        LockActivity.started = false;

        if (mDelegate != null && isCallBack) {
            mDelegate.onUnlock();
        }
    }

    @Override
    public void reset() {
        if (mMainView != null) {
            mMainView.reset();
        }
    }

    @Override
    public void updateBlur(float blur) {
        if (mMainView != null) {
            mMainView.valueBlur(blur);
        }
    }

    @Override
    public void updateBluetooth(boolean isEnale) {
        if (mMainView != null) {

            mMainView.updateBluetooth(isEnale);
        }
    }

    private Handler mHandler = new Handler();
    // Drops the keep-screen-on flag once the locker has been shown for a while
    private Runnable mClearRunnable = new Runnable() {
        public void run() {
            // Strips keep-screen-on only while the locker is shown, not yet cleared this cycle,
            // and in window mode with base flags recorded.
            if (LockActivity.started && !cleared && layoutParam != null
                    && mWindowManager != null && withoutOn != 0) {
                // withoutOn is the flag set before FLAG_KEEP_SCREEN_ON was added, so ANDing keeps
                // only the base flags; for example, flags B | KEEP_SCREEN_ON AND B gives B.
                layoutParam.flags = withoutOn & layoutParam.flags;
                cleared = true;

                updateLayoutParam(layoutParam);
            }
        }
    };
    /**
     * Window flags without FLAG_KEEP_SCREEN_ON, set by getViewParam. A value of 0 means window
     * params were never built, which turns off both the runnable and resetScreen's flag restore.
     */
    int withoutOn = 0;

    /**
     * Builds full-screen overlay params for window mode and picks window type and system UI flags
     * by API level and security settings. It records the base flags in withoutOn, stores the
     * result in layoutParam, and relies on mWindowManager already being set.
     */
    private WindowManager.LayoutParams getViewParam(boolean applyBrightness) {
        WindowManager.LayoutParams mParam = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                (WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                ), PixelFormat.TRANSLUCENT);
        unSercured = !appPreference.isSecuredLockEnabled()
                && appPreference.isStatusBarVisible()
                && !appPreference.isCustomStatus();
        if (unSercured) {
            mParam.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // From KitKat on, navigation is hidden with sticky immersive mode; unsecured lockers also
        // lay out fullscreen and stable, so content extends under the visible status bar.
        if (LockUtils.API >= Build.VERSION_CODES.KITKAT) {
            if (unSercured) {
                mParam.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            } else {
                mParam.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            Point realSize = new Point();
            // realSize is filled but not used afterward; width and height stay MATCH_PARENT.
            mWindowManager.getDefaultDisplay().getRealSize(realSize);
            mParam.width = WindowManager.LayoutParams.MATCH_PARENT;
            mParam.height = WindowManager.LayoutParams.MATCH_PARENT;
            mParam.flags |= WindowManager.LayoutParams.FLAG_LOCAL_FOCUS_MODE;
            mParam.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
            mParam.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        }

        // This range (API 14–18) does not overlap the KitKat branch, so assigning low-profile here
        // discards nothing set above. The else branch covers API 11–13 and 19 and above.
        if (LockUtils.API >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && LockUtils.API <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mParam.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
            mParam.flags |= WindowManager.LayoutParams.FLAG_LOCAL_FOCUS_MODE;
            mParam.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
            if(LockUtils.API >= Build.VERSION_CODES.JELLY_BEAN && unSercured) {
                mParam.systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }
        } else if (LockUtils.API >= Build.VERSION_CODES.HONEYCOMB) {
            mParam.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        }

        mParam.gravity = Gravity.TOP | Gravity.CENTER;
        mParam.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        mParam.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;

        // Taken before FLAG_KEEP_SCREEN_ON is added; mClearRunnable and resetScreen rebuild the
        // flags from this snapshot.
        withoutOn = mParam.flags;

        mParam.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        mParam.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
        mParam.windowAnimations = android.R.style.Animation_Toast;

        // From Android O, overlay windows must use TYPE_APPLICATION_OVERLAY, which overrides both
        // earlier type choices.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            mParam.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;


        // A fixed brightness is copied into the window only when the system is in manual
        // brightness mode; the system's 0-255 level becomes the window's 0-1 scale.
        if (!LockUtils.SystemUtil.isAutoBrightness(context) && applyBrightness) {
            // For example, a system level of 128 gives 128 / 255f ≈ 0.502.
            mParam.screenBrightness = LockUtils.SystemUtil
                    .getBrightness(context) / 255f;
        }
        layoutParam = mParam;
        return mParam;
    }

    @Override
    public void updateAutoRotation(boolean bAutoRotate) {
        if (mMainView != null) {
            mMainView.updateRotate(bAutoRotate);
        }
    }

    @Override
    public void updateSilent(boolean bSilent) {
        if (mMainView != null) {
            mMainView.updateSilent(bSilent);
        }
    }

    @Override
    public void screenOn() {
        if (mMainView != null) {
            // Counterpart of the stop call in resetScreen; it does nothing when no view is
            // attached.
            mMainView.start();
        }
    }

    @Override
    public void setPendingIntent(PendingIntent mIntent) {
        mPendingIntent = mIntent;
    }

    @Override
    public void unlockRequest() {
        // Unsecured lockers unlock at once and notify the delegate; otherwise the view opens its
        // lock UI, and nothing happens if no view is attached.
        if (isUnProtected()) {
            unlockScreen(true);
        } else {
            if (mMainView != null) {
                mMainView.openLock();
            }
        }
    }
}
