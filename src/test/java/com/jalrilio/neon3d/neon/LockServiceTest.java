/*
 * Covers the lock's life cycle around ScreenRecieverService. On screen-off the lock appears in an
 * overlay window, or in LockActivity when overlays are refused, and it is unlocked by paging, the
 * secure PIN check or panel shortcuts; the tests also cover restart on boot and the Home key.
 * Static helpers, also used by LockScreenTest, find the single LockerView among the window
 * manager's views, send package-scoped broadcasts and bring the lock up. LockActivity.started is
 * read throughout as the sign that a lock is up.
 */
package com.jalrilio.neon3d.neon;

import static org.junit.Assert.*;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.jalrilio.neon3d.neon.common.PreferencesHelper;
import com.jalrilio.neon3d.neon.lockscreen.IUnlockDelegate;
import com.jalrilio.neon3d.neon.services.LockActivity;
import com.jalrilio.neon3d.neon.services.RebootReceiver;
import com.jalrilio.neon3d.neon.services.ScreenRecieverService;
import com.jalrilio.neon3d.neon.widget.LockerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Method;

public class LockServiceTest extends LockTestBase {

    /** The lock in the overlay windows, or null. */
    static LockerView overlay(Context app) {
        LockerView lock = null;
        // Scans every view the shadow window manager holds and fails the test if more than one is
        // a LockerView.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews())
            if (v instanceof LockerView) {
                assertNull("one lock only", lock);
                lock = (LockerView) v;
            }
        return lock;
    }

    static ViewPager pager(View lock) {
        return lock.findViewById(R.id.viewpager);
    }

    static void send(Context app, String action) {
        // Scoping the broadcast to this package and then idling the main looper delivers it before
        // send returns.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
    }

    /** Lock enabled, the service running and the screen just gone off. */
    static ServiceController<ScreenRecieverService> screenOff(Context app, boolean overlays) {
        // Overlay permission and the enabled flag are set before the service is created. Only
        // create() is run, and the screen-off broadcast is then handled by the created service.
        ShadowSettings.setCanDrawOverlays(overlays);
        PreferencesHelper.getInstance(app).setLockEnabled(true);
        ServiceController<ScreenRecieverService> service = Robolectric.buildService(ScreenRecieverService.class).create();
        send(app, Intent.ACTION_SCREEN_OFF);
        return service;
    }

    /**
     * Removes the next started activity from the queue and returns its class name.
     */
    private String nextActivity() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private ActivityController<LockActivity> lockActivity() {
        // peek comes before nextActivity removes the same intent, so LockActivity is built from
        // exactly the intent that was started.
        Intent intent = shadowOf(app).peekNextStartedActivity();
        assertEquals(LockActivity.class.getName(), nextActivity());
        return Robolectric.buildActivity(LockActivity.class, intent).setup();
    }

    @Test
    public void screenOffShowsLockOverlayAndScreenOnResumesIt() {
        ShadowSettings.setCanDrawOverlays(true);
        // Manual brightness mode at 102 out of 255, which the lock window is expected to carry as
        // 102 / 255 = 0.4.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.image_icon).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ScreenRecieverService.class.getName(), started.getComponent().getClassName());
        // The service is built from the started intent and given a start command, which posts its
        // foreground notification; that notification's channel must be registered.
        ScreenRecieverService service = Robolectric.buildService(ScreenRecieverService.class, started).create().startCommand(0, 1).get();
        String channel = shadowOf(service).getLastForegroundNotification().getChannelId();
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(channel));
        assertNull(overlay(app));

        send(app, Intent.ACTION_SCREEN_OFF);
        LockerView lock = overlay(app);
        assertTrue(lock.isShown() && LockActivity.started);
        assertEquals(1, pager(lock).getCurrentItem());
        assertEquals(0.4f, ((WindowManager.LayoutParams) lock.getLayoutParams()).screenBrightness, 0.001f);
        // screen on, off again: the same lock holds its neon background still until the screen is on
        send(app, Intent.ACTION_SCREEN_ON);
        send(app, Intent.ACTION_SCREEN_OFF);
        assertSame(lock, overlay(app));
        ImageView bg = lock.findViewById(R.id.lock_bg);
        // The colour filter is compared by identity: it stays the same for a second while the
        // screen is off and is replaced within a second of screen-on.
        Object still = bg.getColorFilter();
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertSame(still, bg.getColorFilter());
        send(app, Intent.ACTION_SCREEN_ON);
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertNotSame(still, bg.getColorFilter());
    }

    @Test
    public void overlayRefusedShowsTheLockInLockActivity() {
        screenOff(app, false);
        assertNull(overlay(app));
        ActivityController<LockActivity> lock = lockActivity();
        // The default of true makes a missing extra fail, so the intent must carry preview
        // explicitly set to false.
        assertFalse(lock.getIntent().getBooleanExtra(IUnlockDelegate.EXTRA_PREVIEW, true));
        assertEquals(1, ((ViewPager) lock.get().findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(LockActivity.started);
        // with that lock up, the next screen off starts no second one
        send(app, Intent.ACTION_SCREEN_OFF);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void disabledLockShowsNothing() {
        ShadowSettings.setCanDrawOverlays(true);
        // The lock is never enabled, so screen-off shows no overlay and starts no activity.
        Robolectric.buildService(ScreenRecieverService.class).create();
        send(app, Intent.ACTION_SCREEN_OFF);
        assertNull(overlay(app));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(LockActivity.started);
    }

    @Test
    public void screenOffWithTheLockUpGoesBackToTheClockPage() {
        // PIN style with password 1234 puts a PIN page at index 0, before the clock page.
        prefs().setLockStyle(0);
        prefs().setPinPassword("1234");
        screenOff(app, true);
        pager(overlay(app)).setCurrentItem(0); // the PIN page
        send(app, Intent.ACTION_SCREEN_OFF);
        assertEquals(1, pager(overlay(app)).getCurrentItem());
    }

    /** Whether any phone-state listener still hears signal changes. */
    private boolean signalHeard() throws Exception {
        // Calls ShadowTelephonyManager's private getListenersForFlags by reflection to see whether
        // any listener for LISTEN_SIGNAL_STRENGTHS remains.
        Method m = ShadowTelephonyManager.class.getDeclaredMethod("getListenersForFlags", int.class);
        m.setAccessible(true);
        return ((Iterable<?>) m.invoke(shadowOf(app.getSystemService(TelephonyManager.class)),
                PhoneStateListener.LISTEN_SIGNAL_STRENGTHS)).iterator().hasNext();
    }

    @Test
    public void pagingEitherWayUnlocksWithTheChosenSound() throws Exception {
        screenOff(app, true);
        assertTrue(signalHeard());
        // Paging to 2, or to 0 in the second half, unlocks, and 500 ms lets the unlock finish. One
        // tone plays with sound on; after setSound(false) the count stays at 1.
        pager(overlay(app)).setCurrentItem(2);
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        assertNull(overlay(app));
        assertFalse("the status bar's signal listener goes with the lock", signalHeard());
        assertFalse(LockActivity.started);
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());

        prefs().setSound(false);
        send(app, Intent.ACTION_SCREEN_OFF);
        pager(overlay(app)).setCurrentItem(0);
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        assertNull(overlay(app));
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
    }

    @Test
    public void previewOpensLockActivityUntilUnlocked() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Row 1 of the general list starts LockActivity in preview mode. Paging finishes it and
        // removes the pager from its views.
        home.findViewById(R.id.general_list).findViewById(1).performClick();
        ActivityController<LockActivity> preview = lockActivity();
        assertTrue(preview.getIntent().getBooleanExtra(IUnlockDelegate.EXTRA_PREVIEW, false));
        ViewPager pager = preview.get().findViewById(R.id.viewpager);
        assertTrue(pager.isShown());
        pager.setCurrentItem(0);
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        assertTrue(preview.get().isFinishing());
        assertNull(preview.get().findViewById(R.id.viewpager));
    }

    @Test
    public void bootStartsTheServiceOnlyWhenTheLockIsEnabled() {
        // The receiver is called directly; with the lock disabled nothing starts, and once enabled
        // the service does.
        new RebootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
        prefs().setLockEnabled(true);
        new RebootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(ScreenRecieverService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void secureCheckDisablesTheLock() {
        prefs().setLockStyle(0);
        prefs().setPinPassword("1234");
        ServiceController<ScreenRecieverService> service = screenOff(app, true);
        // Keys 1, 2, 3 and 4 match the stored PIN. SecureActivity, started with the unlock extra,
        // then finishes, the overlay goes and the service stops itself. Once the service is
        // destroyed, a further screen-off shows nothing.
        Activity secure = Robolectric.buildActivity(SecureActivity.class,
                new Intent(app, SecureActivity.class).putExtra("unlock", true)).setup().get();
        for (int key : new int[]{R.id.passcode_key_1, R.id.passcode_key_2, R.id.passcode_key_3, R.id.passcode_key_4})
            secure.findViewById(key).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(secure.isFinishing());
        assertNull(overlay(app));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        send(app, Intent.ACTION_SCREEN_OFF);
        assertNull(overlay(app));
        assertFalse(LockActivity.started);
    }

    @Test
    public void panelShortcutsHideTheLockUntilThePersonComesBack() {
        screenOff(app, true);
        LockerView lock = overlay(app);
        // Three parallel arrays: each shortcut button, the key extra it sends to BlankActivity,
        // and a string expected in the URI of the intent BlankActivity starts next.
        int[] buttons = {R.id.im_slideup_camera, R.id.im_slideup_calculator, R.id.im_slideup_timmer};
        String[] keys = {"open_camera", "open_calculator", "open_alarm"};
        String[] opened = {MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, Intent.CATEGORY_APP_CALCULATOR, AlarmClock.ACTION_SHOW_ALARMS};
        View calculator = lock.findViewById(R.id.im_slideup_calculator);
        for (int i = 0; i < 3; i++) {
            lock.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(keys[i], intent.getStringExtra("key"));
            // While BlankActivity is up, the lock is hidden and not clickable. Pausing and
            // resuming BlankActivity brings the lock back and finishes BlankActivity.
            ActivityController<BlankActivity> blank = Robolectric.buildActivity(BlankActivity.class, intent).setup();
            assertEquals(View.GONE, lock.getVisibility());
            assertFalse(LockActivity.started || calculator.isClickable());
            assertTrue(shadowOf(app).getNextStartedActivity().toUri(0).contains(opened[i]));
            blank.pause().resume(); // back from the app
            assertTrue(lock.isShown() && LockActivity.started && calculator.isClickable());
            assertTrue(blank.get().isFinishing());
        }
        // the screen goes off while the camera is open: the same lock comes back
        lock.findViewById(R.id.im_slideup_camera).performClick();
        Robolectric.buildActivity(BlankActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        send(app, Intent.ACTION_SCREEN_OFF);
        assertTrue(overlay(app) == lock && lock.isShown());
    }

    @Test
    public void homeLeavesTheLockOnlyWithoutTheHomeKeySetting() {
        // With the Home-key setting on, leaving after a panel shortcut starts only BlankActivity.
        // A plain leave restarts LockActivity and keeps it open, and destroying it clears the
        // started flag.
        prefs().setCanLockHomeKey(true);
        LockActivity.startLock(app, false);
        ActivityController<LockActivity> lock = lockActivity();
        lock.get().findViewById(R.id.im_slideup_camera).performClick(); // a panel shortcut is no Home
        lock.userLeaving();
        assertEquals(BlankActivity.class.getName(), nextActivity());
        // Nothing else is queued after BlankActivity.
        assertNull(shadowOf(app).getNextStartedActivity());
        lock.pause().resume().userLeaving();
        assertEquals(LockActivity.class.getName(), nextActivity());
        assertFalse(lock.get().isFinishing());
        lock.pause().stop().destroy();
        assertFalse(LockActivity.started);

        // With the setting off, a user leave simply finishes LockActivity.
        prefs().setCanLockHomeKey(false);
        LockActivity.startLock(app, false);
        assertTrue(lockActivity().userLeaving().get().isFinishing());
    }
}
