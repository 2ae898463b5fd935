package com.jalrilio.neon3d.neon.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrilio.neon3d.neon.common.FingerPrintManager;
import com.jalrilio.neon3d.neon.common.PreferencesHelper;
import com.jalrilio.neon3d.neon.lockscreen.Locker;

/**
 * What the PIN pad and the pattern grid share: the message line, the vibration of each key or
 * dot, and, as a page of the lock screen, unlocking and fingerprint auth while on screen.
 */
abstract class LockPage extends LinearLayout implements FingerPrintManager.IFingerCallback {
    protected TextView mMessage;
    private FingerPrintManager mFinger;

    LockPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** True on the lock screen, where the page checks the saved secret itself. */
    abstract boolean isLockPage();

    /**
     * FingerPrintManager needs an Activity; on the overlay lock (a Service context) fingerprint is
     * skipped.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Context c = getContext();
        if (!isLockPage() || !PreferencesHelper.getInstance(c).canUserFingerprint()) return;
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (!(c instanceof Activity)) return;
        mFinger = new FingerPrintManager((Activity) c, this);
        mFinger.init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mFinger != null) {
            mFinger.stopListener();
            mFinger = null;
        }
    }

    @Override
    public void onReset() {
        mMessage.setText("");
    }

    @Override
    public void onAuthenticated() {
        if (Locker.getInsntance() != null) Locker.getInsntance().unlockScreen(true);
    }

    @Override
    public void showError(CharSequence error) {
        mMessage.setText(error);
    }

    void vibrate() {
        if (!PreferencesHelper.getInstance(getContext()).isVibrate()) return;
        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) v.vibrate(30);
    }
}
