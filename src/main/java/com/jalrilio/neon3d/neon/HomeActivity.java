package com.jalrilio.neon3d.neon;

import android.content.Intent;

public class HomeActivity extends PHomeActivity {

    @Override
    protected Intent getSecureActivity() {
        return new Intent(this, SecureActivity.class);
    }

    @Override
    protected Intent getWallActivity() {
        return new Intent(this, WallpaperActivity.class);
    }
}
