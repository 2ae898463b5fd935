package com.jalrilio.neon3d.neon.views;

import android.animation.TimeAnimator;
import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * "Slide to unlock" text with a shine that sweeps along it from left to right.
 */
public class SlideTextView extends TextView {

    private TimeAnimator mAnimator;
    private LinearGradient mShader;
    private int mShaderWidth, mShaderColor;
    private final Matrix mMatrix = new Matrix();

    public SlideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStart(boolean start) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (!start) {
            getPaint().setShader(null);
            invalidate();
            return;
        }
        // one sweep every 2 s, for as long as it runs
        mAnimator = new TimeAnimator();
        mAnimator.setTimeListener(new TimeAnimator.TimeListener() {
            @Override
            public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
                sweep(totalTime % 2000 / 2000f);
            }
        });
        sweep(0f);
        mAnimator.start();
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
