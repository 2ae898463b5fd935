package com.jalrilio.neon3d.neon.views;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * "Slide to unlock" text with a shine that sweeps along it from left to right, once every 2 s.
 */
public class SlideTextView extends TextView {

    private static final long SWEEP_MS = 2000, FRAME_MS = 16;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Matrix mMatrix = new Matrix();
    private LinearGradient mShader;
    private int mShaderWidth, mShaderColor;
    private long mStart;
    private boolean mStarted;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            sweep((SystemClock.uptimeMillis() - mStart) % SWEEP_MS / (float) SWEEP_MS);
            // the sweep goes on only while in a window (it starts again once attached)
            if (isAttachedToWindow())
                mHandler.postDelayed(this, FRAME_MS);
        }
    };

    public SlideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStart(boolean start) {
        mStarted = start;
        mHandler.removeCallbacks(mFrame);
        if (!start) {
            getPaint().setShader(null);
            invalidate();
            return;
        }
        mStart = SystemClock.uptimeMillis();
        mFrame.run();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mStarted) {
            mHandler.removeCallbacks(mFrame);
            mFrame.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // a lock taken down must not keep the sweep (and itself) going
        mHandler.removeCallbacks(mFrame);
        super.onDetachedFromWindow();
    }

    /** Moves the shine, a third of the width wide, to fraction f of its way across. */
    private void sweep(float f) {
        int w = Math.max(getWidth(), 1);
        int color = getCurrentTextColor();
        if (mShader == null || w != mShaderWidth || color != mShaderColor) {
            int dim = (color & 0x00FFFFFF) | 0x80000000;
            mShader = new LinearGradient(0, 0, w / 3f, 0, new int[]{dim, color, dim}, null, Shader.TileMode.CLAMP);
            mShaderWidth = w;
            mShaderColor = color;
        }
        mMatrix.setTranslate(-w / 3f + f * (w + w / 3f), 0);
        mShader.setLocalMatrix(mMatrix);
        getPaint().setShader(mShader);
        invalidate();
    }
}
