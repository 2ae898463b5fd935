// Stand-in for the AppNext banner ad view, whose SDK can't be had: shows no ad and takes no room.
package com.jalrilio.neon3d.neon.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AppNextBanner extends View {
    public AppNextBanner(Context context) {
        this(context, null);
    }

    public AppNextBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void reload() {
    }
}
