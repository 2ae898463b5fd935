/*
 * Tests the lock view shown in the overlay window: quick unlock with the volume key, the action
 * unit's tap, and the blur drawn over a custom wallpaper. It reuses LockServiceTest's helpers to
 * enable the lock, create ScreenRecieverService and send screen-off, and finds the lock among the
 * window manager's views.
 */
package com.jalrilio.neon3d.neon;

import static com.jalrilio.neon3d.neon.LockServiceTest.overlay;
import static com.jalrilio.neon3d.neon.LockServiceTest.screenOff;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.jalrilio.neon3d.neon.lockscreen.Locker;
import com.jalrilio.neon3d.neon.services.LockActivity;
import com.jalrilio.neon3d.neon.widget.LockerView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** The lock on screen: quick unlock, the action unit and the blur over the background. */
public class LockScreenTest extends LockTestBase {

    /**
     * Sends only a key-down straight to the lock view; two of them in a row form the quick-unlock
     * gesture tested below.
     */
    private static void volumeDown(View lock) {
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
    }

    @Test
    public void twoVolumePressesUnlockOnlyWithQuickUnlock() {
        screenOff(app, true);
        volumeDown(overlay(app));
        assertNotNull("one press is not enough", overlay(app));
        volumeDown(overlay(app));
        assertNull(overlay(app));
        assertFalse(LockActivity.started);

        // With emergency disabled, a fresh lock from the next screen-off ignores the same two
        // presses. The service created by the first screenOff still receives that broadcast.
        prefs().setEmergencyEnabled(false);
        LockServiceTest.send(app, Intent.ACTION_SCREEN_OFF);
        volumeDown(overlay(app));
        volumeDown(overlay(app));
        assertNotNull(overlay(app));
    }

    @Test
    public void actionUnitUnlocksOnlyAnUnprotectedLock() {
        // the custom status bar (on by default) counts as protection: the tap goes back to the clock page
        screenOff(app, true);
        overlay(app).findViewById(R.id.action_layout).performClick();
        assertEquals(1, LockServiceTest.pager(overlay(app)).getCurrentItem());
        assertTrue(LockActivity.started);
        // Unlocks by hand, so the next screen-off starts without a lock up.
        Locker.getInsntance().unlockScreen(false);

        prefs().setCustomStatus(false);
        LockServiceTest.send(app, Intent.ACTION_SCREEN_OFF);
        overlay(app).findViewById(R.id.action_layout).performClick();
        assertNull(overlay(app));
        assertFalse(LockActivity.started);
    }

    /**
     * Renders the whole lock into a bitmap of its own size and returns the single pixel row at 60%
     * of its height.
     */
    private static int[] midRow(View lock) {
        Bitmap b = Bitmap.createBitmap(lock.getWidth(), lock.getHeight(), Bitmap.Config.ARGB_8888);
        lock.draw(new Canvas(b));
        int[] row = new int[b.getWidth()];
        // between the date and "slide to unlock": only the background (and the blur) there
        b.getPixels(row, 0, b.getWidth(), 0, b.getHeight() * 6 / 10, b.getWidth(), 1);
        return row;
    }

    /**
     * Largest change in the red channel between neighbouring pixels: 255 at a hard red-to-blue
     * edge, much smaller once blurred.
     */
    private static int maxStep(int[] row) {
        int max = 0;
        for (int x = 1; x < row.length; x++)
            max = Math.max(max, Math.abs(Color.red(row[x]) - Color.red(row[x - 1])));
        return max;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void blurringViewShowsABlurredBackground() throws Exception {
        // a custom wallpaper of sharp red and blue stripes, 40 px wide
        Bitmap stripes = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        // Colour switches every 40 px: x 0 to 39 red, 40 to 79 blue, and so on, giving eight
        // stripes.
        for (int x = 0; x < 320; x++)
            for (int y = 0; y < 470; y++)
                stripes.setPixel(x, y, x / 40 % 2 == 0 ? Color.RED : Color.BLUE);
        File file = new File(app.getFilesDir(), "stripes.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            stripes.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        prefs().setBgPath(file.getPath());
        prefs().setAutoColor(false);
        screenOff(app, true);
        LockerView lock = overlay(app);
        ImageView bg = lock.findViewById(R.id.lock_bg);
        // The background loads asynchronously. The loop waits up to 250 rounds of 20 ms for a
        // bitmap of the wallpaper's 320 px width.
        for (int i = 0; i < 250 && ((BitmapDrawable) bg.getDrawable()).getBitmap().getWidth() != 320; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Unblurred, a red-blue edge is a full 255 step.
        assertEquals(255, maxStep(midRow(lock)));

        Locker.getInsntance().updateBlur(1f); // as the panel slides up
        int[] row = midRow(lock);
        boolean mixed = false;
        for (int c : row) {
            // Each blurred pixel must be a mix of red and blue: green under 8, and red plus blue
            // within 12 of 255. Some pixels must be clearly both, and no step may reach 40.
            assertTrue(Integer.toHexString(c), Color.green(c) < 8 && Math.abs(Color.red(c) + Color.blue(c) - 255) < 12);
            mixed |= Color.red(c) > 64 && Color.blue(c) > 64;
        }
        assertTrue(mixed);
        assertTrue(maxStep(row) < 40);
    }
}
