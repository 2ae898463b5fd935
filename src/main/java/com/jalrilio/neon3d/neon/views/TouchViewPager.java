/*
 * A ViewPager whose swiping can be switched off: while disabled it neither intercepts nor handles
 * touches, so events stay with child views.
 */
package com.jalrilio.neon3d.neon.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class TouchViewPager extends ViewPager {

    private boolean enableTouch = true;

    public TouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchViewPager(Context context) {
        super(context);
    }

    public void setPagingEnabled(boolean enableTouch) {
        this.enableTouch = enableTouch;
        postInvalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enableTouch) {
            // Returning false leaves the gesture to children instead of starting a page drag.
            return false;

        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableTouch) {
            // Also needed here, since touches that no child claims reach the pager directly.
            return false;
        }

        return super.onTouchEvent(event);
    }
}
