// Stand-in for the app's interstitial ad unit, whose ad network can't be had: shows no ad.
package com.jalrilio.neon3d.neon;

import android.app.Activity;

public class AdContainer {
    public static void init(Activity activity) {
    }

    public static void showAd(Activity activity) {
    }
}
