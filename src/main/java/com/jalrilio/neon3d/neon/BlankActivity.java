/*
 * Opens the camera, calculator or alarm list named by the "key" extra, hiding the lock first and
 * showing it again when control returns. Control can return through onActivityResult or through a
 * second onResume, and both paths reach back(). An unknown key, or no app to handle the intent,
 * also goes straight to back(). The newest instance is kept in a static field for outside callers.
 */
package com.jalrilio.neon3d.neon;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.provider.MediaStore;

import com.jalrilio.neon3d.neon.lockscreen.Locker;

/**
 * Hides the lock while the camera, calculator or alarms (extra "key") are open, and shows it
 * again when the person comes back.
 */
public class BlankActivity extends Activity {
    /**
     * Only the newest instance; cleared in onDestroy only by itself, so an older instance
     * finishing later leaves a newer one in place.
     */
    private static BlankActivity instance;
    private boolean opened;

    public static BlankActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        String key = getIntent().getStringExtra("key");
        Intent intent = null;
        if ("open_camera".equals(key)) {
            intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        } else if ("open_calculator".equals(key)) {
            intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALCULATOR);
        } else if ("open_alarm".equals(key)) {
            intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
        }
        // An absent or unrecognised key ends here without hiding the lock.
        if (intent == null) {
            back();
            return;
        }
        if (Locker.getInsntance() != null)
            Locker.getInsntance().showHide(false);
        try {
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            back();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows onCreate; a later one means the person came back.
        if (opened)
            back();
        // Set after the check, so the resume that follows onCreate is skipped and only a later one
        // counts as a return.
        opened = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        back();
    }

    private void back() {
        // Both onActivityResult and onResume can fire on return; this guard keeps the lock from
        // being shown twice.
        if (isFinishing())
            return;
        if (Locker.getInsntance() != null)
            Locker.getInsntance().showHide(true);
        finish();
    }

    /**
     * Finishes without calling showHide(true), unlike back().
     */
    public void onFinish() {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (instance == this)
            instance = null;
        super.onDestroy();
    }
}
