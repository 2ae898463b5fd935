/*
 * Runs the secure lock as a user would: sets a PIN or pattern in SecureActivity and checks it on
 * LockActivity, with privacy options, fingerprint and HomeActivity's lock toggle. The helpers
 * press keys, click views and draw on the pattern grid, then run the main looper's posted tasks
 * with idle() so each step's work is done before the next assertion. lock(style) stores PIN 1234
 * and pattern 0,1,2,5 together before starting the lock screen, so only the style chooses which
 * one the screen asks for.
 */
package com.jalrilio.neon3d.neon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jalrilio.neon3d.neon.services.LockActivity;
import com.jalrilio.neon3d.neon.common.LockUtils;
import com.jalrilio.neon3d.neon.views.TouchViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

/** The secure lock (PIN, pattern, privacy settings, fingerprint), as a user runs it. */
public class SecureLockTest extends LockTestBase {

    private static void idle() {
        // Runs tasks due at the current looper time; delayed ones wait for an explicit idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity start(Class<? extends Activity> c, Intent i) {
        Activity a = Robolectric.buildActivity(c, i).setup().get();
        idle();
        return a;
    }

    private Activity secure() {
        return start(SecureActivity.class, null);
    }

    private void pin(Activity a, String code) {
        for (char c : code.toCharArray())
            a.findViewById(app.getResources().getIdentifier("passcode_key_" + c, "id", app.getPackageName())).performClick();
        idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A touch on dot i (0-8, row by row) of the pattern grid; i < 0 is off the dots. */
    private static boolean touch(Activity a, int action, int i) {
        // Dot centres fall at one, three and five sixths of the grid's size: i = 5 is column 2,
        // row 1, so x = left + 5w/6, y = top + h/2; i < 0 lands 1 px inside the top-left corner,
        // between dots. getLeft and getTop are in the parent's coordinates, which is why the event
        // goes to the parent, and its return value says whether the touch was consumed.
        View g = a.findViewById(R.id.pattern_grid);
        float x = i < 0 ? g.getLeft() + 1 : g.getLeft() + g.getWidth() * (2 * (i % 3) + 1) / 6f;
        float y = i < 0 ? g.getTop() + 1 : g.getTop() + g.getHeight() * (2 * (i / 3) + 1) / 6f;
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        boolean used = ((View) g.getParent()).dispatchTouchEvent(e);
        e.recycle();
        return used;
    }

    /** Draws through the dots with one finger. */
    private static void draw(Activity a, int... dots) {
        // The down lands on the first dot and the up on the last, so a one-dot list sends a down
        // and an up on the same dot.
        touch(a, MotionEvent.ACTION_DOWN, dots[0]);
        for (int k = 1; k < dots.length; k++) touch(a, MotionEvent.ACTION_MOVE, dots[k]);
        touch(a, MotionEvent.ACTION_UP, dots[dots.length - 1]);
        idle();
    }

    private Activity lock(int style) {
        // Both secrets are stored so one setup serves either style.
        prefs().setLockStyle(style);
        prefs().setPinPassword("1234");
        prefs().setPattern("0125".toCharArray());
        return start(LockActivity.class, null);
    }

    @Test
    public void setPinThenVerifyIt() {
        Activity a = secure();
        // Choosing PIN asks for a new PIN and then a confirmation; two matching entries finish the
        // screen and save style 0.
        click(a, R.id.privacy_pin);
        pin(a, "1234");
        assertEquals("Confirm PIN", text(a, R.id.passcode_title));
        pin(a, "1234");
        assertTrue(a.isFinishing());
        assertEquals(0, prefs().getLockStyle());
        assertEquals("1234", prefs().getPinPassword());

        // Reopened with a PIN set, the screen asks for it before the privacy options exist; the
        // right PIN removes the pad and shows PIN checked.
        a = secure();
        assertNull(a.findViewById(R.id.privacy_none));
        pin(a, "4321");
        assertEquals("Wrong PIN", text(a, R.id.passcode_message));
        pin(a, "1234");
        assertNull(a.findViewById(R.id.passcode_title));
        assertTrue(((CompoundButton) a.findViewById(R.id.privacy_pin)).isChecked());
    }

    // Rule: a turned phone brings back the one screen it showed, not a second on top
    @Test
    public void recreatedScreenIsNotDoubled() {
        prefs().setLockStyle(0);
        prefs().setPinPassword("1234");
        ActivityController<SecureActivity> c = Robolectric.buildActivity(SecureActivity.class).setup();
        // recreate() destroys and rebuilds the activity as a configuration change does;
        // frame_content must hold a single child before and after the PIN.
        c.recreate();
        idle();
        ViewGroup frame = c.get().findViewById(R.id.frame_content);
        assertEquals(1, frame.getChildCount());
        pin(c.get(), "1234");
        assertEquals(1, frame.getChildCount());
    }

    @Test
    public void setPatternThenVerifyIt() {
        Activity a = secure();
        click(a, R.id.privacy_pattern);
        assertEquals("Draw a new pattern", text(a, R.id.pattern_title));
        // 0,1,2,5,8 runs along the top row and down the right column; the reverse visits the same
        // dots and is rejected, so order counts.
        draw(a, 0, 1, 2, 5, 8);
        draw(a, 0, 1, 2, 5, 8);
        assertTrue(a.isFinishing());
        assertEquals(1, prefs().getLockStyle());

        a = secure();
        draw(a, 8, 5, 2, 1, 0);
        assertEquals("Wrong pattern", text(a, R.id.pattern_message));
        draw(a, 0, 1, 2, 5, 8);
        assertNull(a.findViewById(R.id.pattern_grid));
        assertTrue(((CompoundButton) a.findViewById(R.id.privacy_pattern)).isChecked());
    }

    @Test
    public void privacyNoneAndRandomKeypad() {
        prefs().setLockStyle(0);
        prefs().setPinPassword("1234");
        Activity a = secure();
        // The stored PIN must be entered first to reach the privacy options.
        pin(a, "1234");
        click(a, R.id.privacy_none);
        assertFalse(prefs().isSecuredLockEnabled());
        assertTrue(((CompoundButton) a.findViewById(R.id.privacy_none)).isChecked());
        click(a, R.id.privacy_random);
        assertTrue(prefs().isRandomLock());

        click(a, R.id.privacy_pin);
        // The pad's rows at child indexes 3 through 6 hold three buttons each; reading their
        // labels row by row must not give the in-order layout spelled below while random keys is
        // on.
        ViewGroup pad = (ViewGroup) a.findViewById(R.id.passcode_title).getParent();
        StringBuilder order = new StringBuilder();
        for (int r = 3; r < 7; r++)
            for (int c = 0; c < 3; c++)
                order.append(((Button) ((ViewGroup) pad.getChildAt(r)).getChildAt(c)).getText());
        assertNotEquals("123456789Cancel0Delete", order.toString());
        pin(a, "2580");
        pin(a, "2580");
        assertEquals("2580", prefs().getPinPassword());
        assertEquals(0, prefs().getLockStyle());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text metrics: the keys' text sizes differ
    public void lockScreenPin() {
        Activity a = lock(0);
        for (int id : new int[]{R.id.passcode_cancel, R.id.passcode_delete})
            assertEquals("bottom row even", a.findViewById(R.id.passcode_key_0).getTop(), a.findViewById(id).getTop());
        // A wrong PIN shows the message and vibrates for 30 ms without unlocking.
        pin(a, "9999");
        assertEquals("Wrong PIN", text(a, R.id.passcode_message));
        assertEquals(30, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        assertFalse(a.isFinishing());
        pin(a, "1234");
        assertTrue(a.isFinishing());
        // started is cleared in setup, and after this unlock it is still false.
        assertFalse(LockActivity.started);
    }

    @Test
    public void lockScreenPattern() {
        Activity a = lock(1);
        int[] at = new int[2];
        a.findViewById(R.id.pattern_title).getLocationInWindow(at);
        // The title's window y must not be less than the status bar height.
        assertTrue("title below the status bar", at[1] >= LockUtils.ScreenUtil.getStatusBarHeight(app));
        // 0,1,2,5,4 adds a dot beyond the stored 0,1,2,5, so only the exact sequence unlocks.
        draw(a, 0, 1, 2, 5, 4);
        assertEquals("Wrong pattern", text(a, R.id.pattern_message));
        assertFalse(a.isFinishing());
        draw(a, 0, 1, 2, 5);
        assertTrue(a.isFinishing());
    }

    @Test
    public void fingerprintUnlocksLock() {
        // Permission, hardware, an enrolled fingerprint and the app's own setting are all in place
        // before the lock is built.
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager fp = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fp.setIsHardwareDetected(true);
        fp.setDefaultFingerprints(1);
        prefs().setCanUserFingerprint(true);
        Activity a = lock(0);
        fp.authenticationFails();
        assertEquals(app.getString(R.string.fingerprint_not_recognized), text(a, R.id.passcode_message));
        // The not-recognized message is cleared within 1700 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
        assertEquals("", text(a, R.id.passcode_message));
        assertFalse(a.isFinishing());
        fp.authenticationSucceeds();
        assertTrue(a.isFinishing());
    }

    @Test
    public void homeToggleOffNeedsPin() {
        prefs().setLockStyle(0);
        prefs().setPinPassword("1234");
        prefs().setLockEnabled(true);
        Activity home = start(HomeActivity.class, null);
        // With the lock on and a PIN stored, the icon starts SecureActivity for a result with the
        // unlock extra rather than turning the lock off.
        click(home, R.id.image_icon);
        Intent i = shadowOf(home).getNextStartedActivityForResult().intent;
        assertTrue(i.getBooleanExtra("unlock", false));
        Activity a = start(SecureActivity.class, i);
        pin(a, "1234");
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Handing the OK result back to home is what turns the lock off and changes the label.
        shadowOf(home).receiveResult(i, Activity.RESULT_OK, null);
        assertEquals("Enable Lock Screen", text(home, R.id.tv_lock));
        assertFalse(prefs().isLockEnabled());
    }

    // Rules: a confirm that differs asks again from the start; cancelling a new PIN saves nothing
    @Test
    public void confirmMismatchAsksAgain() {
        Activity a = secure();
        click(a, R.id.privacy_pin);
        pin(a, "1234");
        pin(a, "5678");
        assertEquals("PINs did not match, try again", text(a, R.id.passcode_message));
        assertEquals("Enter new PIN", text(a, R.id.passcode_title));
        // Cancel while a new PIN is being chosen finishes without saving, so no secured lock is
        // on.
        click(a, R.id.passcode_cancel);
        assertTrue(a.isFinishing());
        assertFalse(prefs().isSecuredLockEnabled());

        a = secure();
        click(a, R.id.privacy_pattern);
        draw(a, 0, 1, 2, 5);
        draw(a, 0, 1, 2, 4);
        assertEquals("Patterns did not match, try again", text(a, R.id.pattern_message));
        assertEquals("Draw a new pattern", text(a, R.id.pattern_title));
        // 0,3,6,7 runs down the left column and across to the bottom middle; drawn twice it is
        // saved as the string "0367" with style 1.
        draw(a, 0, 3, 6, 7);
        draw(a, 0, 3, 6, 7);
        assertEquals("0367", new String(prefs().getPattern()));
        assertEquals(1, prefs().getLockStyle());
    }

    // Rules: four digits make a PIN; delete takes one back, cancel clears and returns to the clock
    @Test
    public void lockPadDeleteAndCancel() {
        Activity a = lock(0);
        TouchViewPager pager = a.findViewById(R.id.viewpager);
        // Item 0 is the PIN page; cancel there clears the typed 9 and returns to item 1.
        pager.setCurrentItem(0);
        pin(a, "9");
        click(a, R.id.passcode_cancel);
        assertEquals(1, pager.getCurrentItem());
        // After cancel only the two new digits count toward the dots.
        pin(a, "12");
        assertEquals("\u25CF\u25CF\u25CB\u25CB", text(a, R.id.passcode_dots));
        // Delete takes back the 2, so "23" makes 1,2,3 and the 4 completes 1234 and unlocks.
        click(a, R.id.passcode_delete);
        pin(a, "23");
        assertFalse(a.isFinishing());
        pin(a, "4");
        assertTrue(a.isFinishing());
    }

    // Rules: drawing stops the pager; a touch off the dots is left to it; a dot crossed twice counts once
    @Test
    public void patternHoldsPagerAndCountsDotsOnce() {
        Activity a = lock(1);
        TouchViewPager pager = a.findViewById(R.id.viewpager);
        // A plain down, sent straight to the pager to ask whether it takes touches.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
        // A touch off the dots is not consumed by the grid's parent, which leaves it to the pager.
        assertFalse(touch(a, MotionEvent.ACTION_DOWN, -1));
        assertTrue(touch(a, MotionEvent.ACTION_DOWN, 0));
        assertFalse(pager.onTouchEvent(down));
        // Dots 0,1,0,2,5: crossing 0 again adds nothing, so the recorded pattern is 0,1,2,5, the
        // stored one.
        touch(a, MotionEvent.ACTION_MOVE, 1);
        touch(a, MotionEvent.ACTION_MOVE, 0);
        touch(a, MotionEvent.ACTION_MOVE, 2);
        touch(a, MotionEvent.ACTION_MOVE, 5);
        touch(a, MotionEvent.ACTION_UP, 5);
        // After the up the pager takes touches again, and the looper run that follows finishes the
        // unlock.
        assertTrue(pager.onTouchEvent(down));
        idle();
        assertTrue(a.isFinishing());
    }
}
