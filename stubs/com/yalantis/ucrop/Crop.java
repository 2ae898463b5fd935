// Stand-in for the uCrop library's builder, which no registry here serves: starts CropActivity.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Crop {
    static final String EXTRA_INPUT = "com.yalantis.ucrop.InputUri";
    public static final String EXTRA_OUTPUT = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_RATIO_X = "com.yalantis.ucrop.AspectRatioX";
    static final String EXTRA_RATIO_Y = "com.yalantis.ucrop.AspectRatioY";
    private final Intent mIntent = new Intent();

    private Crop(Uri source, Uri destination) {
        mIntent.putExtra(EXTRA_INPUT, source).putExtra(EXTRA_OUTPUT, destination);
    }

    public static Crop of(Uri source, Uri destination) {
        return new Crop(source, destination);
    }

    public Crop withAspectRatio(int x, int y) {
        mIntent.putExtra(EXTRA_RATIO_X, x).putExtra(EXTRA_RATIO_Y, y);
        return this;
    }

    // The stand-in has no screen of its own to style.
    public Crop useInvertStatusBar() {
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(mIntent.setClass(activity, CropActivity.class), requestCode);
    }
}
