/*
 * An image button that acts as a checkbox, keeping its checked flag in the view's selected state
 * so selector drawables can show it. Each click flips the flag through toggle before the normal
 * click handling, and setChecked reports every call to the one optional listener.
 */
package com.jalrilio.neon3d.neon.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageButton;

public class ThreeStateImageButton extends ImageButton implements Checkable {

    public ThreeStateImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyScaleType();
    }

    public ThreeStateImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyScaleType();
    }

    public ThreeStateImageButton(Context context) {
        super(context);

    }

    private void applyScaleType() {
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public boolean isChecked() {
        return this.isSelected();
    }

    @Override
    public void setChecked(boolean checked) {
        this.setSelected(checked);
        // Fires even when the value did not change, such as setting the same flag twice.
        if (onCheckedChangeListener != null)
            onCheckedChangeListener.onCheckedChanged(this, checked);
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    public interface OnCheckedChangeListener {
        public void onCheckedChanged(ThreeStateImageButton buttonView,
                                     boolean isChecked);
    }

    @Override
    public boolean performClick() {
        // Toggling first means click listeners run by super already see the new state.
        toggle();
        return super.performClick();
    }

    private OnCheckedChangeListener onCheckedChangeListener;

    public OnCheckedChangeListener getOnCheckedChangeListener() {
        return onCheckedChangeListener;
    }

    public void setOnCheckedChangeListener(
            OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }


}
