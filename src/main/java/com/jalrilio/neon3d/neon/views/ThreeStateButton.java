/*
 * An image button that steps the device ringer mode on each click: silent, vibrate, normal, then
 * back to silent. performClick advances the held mode and stores it through setState, which
 * reports it to the optional listener, then passes it to LockUtils to apply. Calling setState
 * alone updates only the held mode and listener, not the device.
 */
package com.jalrilio.neon3d.neon.views;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.jalrilio.neon3d.neon.common.LockUtils;

public class ThreeStateButton extends ImageButton {
    /**
     * Starts at normal (2), so the first click wraps to silent (0).
     */
    private int mode = AudioManager.RINGER_MODE_NORMAL;

    public ThreeStateButton(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        // No listener can be set yet, so this call only stores the starting mode.
        setState(mode);

    }

    public ThreeStateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        setState(mode);
    }

    public ThreeStateButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
        setState(mode);
    }

    @Override
    public boolean performClick() {
        // Cycle through the ringer modes 0..2 and apply the new one
        mode++;
        // Example: from normal, 2 becomes 3, which exceeds 2 and resets to silent (0).
        if(mode > AudioManager.RINGER_MODE_NORMAL) mode = AudioManager.RINGER_MODE_SILENT;
        setState(mode);
        LockUtils.SystemUtil.updateRingerMode(getContext(), mode);
        return super.performClick();
    }

    private void notifyStateChanged(){
        if(mRingStateListener != null)
            mRingStateListener.onStateChanged(mode);

    }


    public int getState() {
        return mode;
    }

    public void setState(int mode){
        // Only values above normal are rejected; the held mode and the listener stay unchanged.
        if(mode > AudioManager.RINGER_MODE_NORMAL)
            return;
        this.mode = mode;
        notifyStateChanged();
    }

    public interface IRingStateChangeListener {
        void onStateChanged(int value);
    }

    private IRingStateChangeListener mRingStateListener;

    public void setOnRingStateChangeListener(IRingStateChangeListener l){
        mRingStateListener = l;
    }
}
