/*
 * Supplies PHomeActivity with the concrete secure-settings and wallpaper screens it opens.
 */
package com.jalrilio.neon3d.neon;

import android.content.Intent;

public class HomeActivity extends PHomeActivity {

    @Override
    protected Intent getSecureIntent() {
        return new Intent(this, SecureActivity.class);
    }

    @Override
    protected Intent getWallpaperIntent() {
        return new Intent(this, WallpaperActivity.class);
    }
}
