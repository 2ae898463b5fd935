package com.jalrilio.neon3d.neon.views;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalrilio.neon3d.neon.common.PreferencesHelper;

/**
 * The neon effect: while auto theme is on, a colour filter rotates the picture's hue, one full
 * cycle per period of the chosen speed (0 slow ... 3 fastest).
 */
public class NeonView extends ImageView {

    private static final long[] PERIODS = {8000, 5000, 3000, 1500};
    private static final long FRAME_MS = 33;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private float mHue;
    private long mPeriod = PERIODS[1];
    private long mLast;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            mHue = (mHue + (now - mLast) * 360f / mPeriod) % 360f;
            mLast = now;
            applyHue();
            mHandler.postDelayed(this, FRAME_MS);
        }
    };

    public NeonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NeonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Starts (or restarts) the hue cycle from the current hue, if auto theme is on. */
    public void resume() {
        PreferencesHelper pref = PreferencesHelper.getInstance(getContext());
        if (!pref.isAutoColor())
            return;
        mPeriod = PERIODS[Math.max(0, Math.min(PERIODS.length - 1, pref.getAnimSpeed()))];
        mRunning = true;
        applyHue();
        // a view not (or no longer) in a window starts cycling once attached
        if (isAttachedToWindow())
            loop();
    }

    /** Holds the current hue. */
    public void pause() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    /** Stops and removes the effect. */
    public void stop() {
        pause();
        mHue = 0;
        clearColorFilter();
    }

    /** Starts again from the current settings; stays still when auto theme is off. */
    public void init() {
        stop();
        resume();
    }

    private void loop() {
        mHandler.removeCallbacks(mTick);
        mLast = SystemClock.uptimeMillis();
        mHandler.postDelayed(mTick, FRAME_MS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRunning)
            loop();
    }

    @Override
    protected void onDetachedFromWindow() {
        // a detached view must not keep the loop (and itself) alive, e.g. the lock's background
        // resumed by a late picture load after unlocking
        mHandler.removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }

    private void applyHue() {
        float r = (float) Math.toRadians(mHue);
        float c = (float) Math.cos(r), s = (float) Math.sin(r);
        // hue rotation about the grey axis, luminance weights 0.213, 0.715, 0.072
        setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                0.213f + c * 0.787f - s * 0.213f, 0.715f - c * 0.715f - s * 0.715f, 0.072f - c * 0.072f + s * 0.928f, 0, 0,
                0.213f - c * 0.213f + s * 0.143f, 0.715f + c * 0.285f + s * 0.140f, 0.072f - c * 0.072f - s * 0.283f, 0, 0,
                0.213f - c * 0.213f - s * 0.787f, 0.715f - c * 0.715f + s * 0.715f, 0.072f + c * 0.928f + s * 0.072f, 0, 0,
                0, 0, 0, 1, 0})));
    }
}
