/*
 * Plays the lock animation as a one-shot sequence of 51 drawables named lock_frame_1 to
 * lock_frame_51, either forwards or backwards. Each frame lasts 30 ms, so a full run takes 1530
 * ms.
 */
package com.jalrilio.neon3d.neon.common;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class ReverseAnimationDrawable extends AnimationDrawable 
{

    public ReverseAnimationDrawable(Context context, boolean reverse)
    {
        if (reverse)
        {
            // Reverse order goes from index 50 to 0, so it starts at lock_frame_51.
            for (int i = 50; i >= 0; i--) {
                this.addFrame(getDrawableFrame(context, i), 30);
            }
        }
        else {
            for (int i = 0; i < 51; i++) {
                this.addFrame(getDrawableFrame(context, i), 30);
            }
        }

        setOneShot(true);
        // Passing restart as true resets the animation to its first frame.
        setVisible(true, true);
    }

    private Drawable getDrawableFrame(Context context, int frame) 
    {
        // The resource is looked up by name at runtime, and the index is shifted by one because
        // the names start at 1.
        return ContextCompat.getDrawable(context, context.getResources().getIdentifier("lock_frame_" + (frame+1), "drawable", context.getPackageName()));
    }

}
