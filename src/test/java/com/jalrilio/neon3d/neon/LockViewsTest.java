/*
 * Drives the lock screen through Robolectric, at a screen height of 800dp, and checks its
 * notification list, music buttons, animated wallpaper tint, shimmering slide text and flash
 * features. Most tests build LockActivity through lock(), which runs posted main-looper work and
 * caches the activity and its notification ListView in fields the helpers share. notifications()
 * must run before touch(), active() or key(), since it sets svc and fills the list. Delays in the
 * code under test are reached by advancing the main looper's clock with idle() by their length.
 */
package com.jalrilio.neon3d.neon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserHandle;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalrilio.neon3d.neon.lockscreen.NotificationView;
import com.jalrilio.neon3d.neon.services.LockActivity;
import com.jalrilio.neon3d.neon.services.NotificationsListenerService;
import com.jalrilio.neon3d.neon.widget.EmptyLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/** The lock's notifications, music panel, neon wallpaper, slide text and flash notice. */
@Config(qualifiers = "h800dp")
public class LockViewsTest extends LockTestBase {
    private NotificationsListenerService svc;
    /**
     * Keys the shadow returns for the mail and the ongoing player, compared later with the keys
     * still active in the service.
     */
    private String mail, ongoing;
    private Activity a;
    private ListView list;

    /**
     * Runs every main-looper task due within ms of simulated time, so idle(0) runs only what is
     * already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Activity lock() {
        // setup() takes the activity through create, start and resume; idle(0) then runs what it
        // posted before the list is looked up.
        a = Robolectric.buildActivity(LockActivity.class).setup().get();
        idle(0);
        list = a.findViewById(R.id.list_noti);
        return a;
    }

    /** Listener access and the setting on; a clearable mail, then an ongoing player (newest, listed first); the lock open. */
    private void notifications() {
        // The enabled-listeners secure setting is written as package/class so code that checks it
        // sees this listener as granted.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationsListenerService.class.getName());
        prefs().setNotification(true);
        svc = Robolectric.setupService(NotificationsListenerService.class);
        mail = shadowOf(svc).addActiveNotification("com.mail", 1, note(false));
        Notification n = note(true);
        n.contentView = new RemoteViews(app.getPackageName(), android.R.layout.simple_list_item_1);
        ongoing = shadowOf(svc).addActiveNotification("com.player", 2, n);
        // addActiveNotification only records the notifications as active; replaying each through
        // onNotificationPosted runs the app's own handling for them.
        for (StatusBarNotification sbn : svc.getActiveNotifications())
            svc.onNotificationPosted(sbn);
        lock();
    }

    private Notification note(boolean ongoing) {
        // Every note has the title "hello" and a content intent for HomeActivity, which the tap
        // tests look for after a click.
        return new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("hello").setOngoing(ongoing)
                .setContentIntent(PendingIntent.getActivity(app, 0, new Intent(app, HomeActivity.class), PendingIntent.FLAG_IMMUTABLE))
                .build();
    }

    /** One finger through the lock's pager along row's middle: x, time pairs (x from the list's left). */
    private void touch(int row, int... xt) {
        // Events go to the pager rather than the list, so the pager gets the first chance to
        // intercept them; x is an offset from the list's left in window terms, y is the row's
        // vertical middle added to the list's window top.
        View pager = a.findViewById(R.id.viewpager), r = list.getChildAt(row);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        long t0 = SystemClock.uptimeMillis();
        // Pairs step by two: the first becomes ACTION_DOWN, the last ACTION_UP, any between
        // ACTION_MOVE, each at t0 plus its time; for example 50,0,50,50 is a down and an up at x
        // 50 fifty ms apart, a tap.
        for (int i = 0; i < xt.length; i += 2) {
            MotionEvent e = MotionEvent.obtain(t0, t0 + xt[i + 1], i == 0 ? MotionEvent.ACTION_DOWN
                            : i == xt.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                    at[0] + xt[i], at[1] + (r.getTop() + r.getBottom()) / 2f, 0);
            pager.dispatchTouchEvent(e);
            e.recycle();
        }
        // Half a second of looper time lets a swipe-out or slide-back animation and any posted
        // removal finish before the caller's asserts.
        idle(500);
    }

    private int active() {
        return svc.getActiveNotifications().length;
    }

    // both listed; the clearable one swiped away is cancelled, the ongoing one stays
    @Test
    public void notificationsOnLock() {
        notifications();
        assertEquals(View.VISIBLE, a.findViewById(R.id.notifiation_container).getVisibility());
        assertEquals(2, list.getChildCount());
        assertTrue("both rows whole on screen", list.getChildAt(1).getBottom() <= list.getHeight());
        assertEquals("hello", ((TextView) list.getChildAt(1).findViewById(android.R.id.title)).getText().toString());
        // Trace: down at 50, moves to 74, 150 and 220 within 30 ms, then held at 220 until 400 ms
        // and lifted at 410 ms, a 170 px drag that ends still, so dismissal here rests on
        // distance, not speed.
        touch(1, 50, 0, 74, 10, 150, 20, 220, 30, 220, 400, 220, 410);
        assertEquals(1, active());
        assertEquals(ongoing, svc.getActiveNotifications()[0].getKey());
        // The adapter and the list drop the row at once, and the pager stays on item 1, so the
        // drag did not page.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("the swiped row is gone at once", 1, list.getChildCount());
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
        // The same drag on the ongoing row, now row 0, leaves it active, listed and moved back to
        // translation 0.
        touch(0, 50, 0, 74, 10, 150, 20, 220, 30, 220, 400, 220, 410);
        assertEquals(1, active());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(0f, list.getChildAt(0).getTranslationX(), 0f);
    }

    // clear all cancels the clearable ones; the system's removal drops the row (REMOVED extras)
    @Test
    public void clearAllKeepsOngoing() {
        notifications();
        View clear = a.findViewById(R.id.im_clear_all_notification);
        assertEquals(View.VISIBLE, clear.getVisibility());
        // Index 0 is the mail, as the extras checked below confirm; it is kept so its removal can
        // be replayed into the listener after clear all.
        StatusBarNotification gone = svc.getActiveNotifications()[0];
        clear.performClick();
        idle(0);
        assertEquals(1, active());
        assertEquals(ongoing, svc.getActiveNotifications()[0].getKey());
        // the system then tells the listener
        svc.onNotificationRemoved(gone);
        idle(0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.INVISIBLE, clear.getVisibility());
        Intent removed = null;
        // Keeps the last broadcast with the removed action; if none was sent, removed stays null
        // and the next line throws, failing the test.
        for (Intent i : shadowOf(app).getBroadcastIntents())
            if (NotificationView.ACTION_NOTIFICATION_REMOVED.equals(i.getAction()))
                removed = i;
        // Id 1 and package com.mail match what addActiveNotification was given, and the broadcast
        // is restricted to the app's own package.
        assertEquals(1, removed.getIntExtra("notification_ID", 0));
        assertEquals("com.mail", removed.getStringExtra("notification_package"));
        assertEquals(mail, removed.getStringExtra("notification_KEY"));
        assertEquals(app.getPackageName(), removed.getPackage());
    }

    private String key(int row) {
        // The adapter's items are NTBean objects; mKey holds the key of the notification the row
        // shows.
        return ((NotificationView.NTBean) list.getAdapter().getItem(row)).mKey;
    }

    // Rule: one id under two tags is two rows, each removed alone; an update empties the list
    @Test
    public void rowsFollowTheirNotifications() {
        notifications();
        // Same package and id 1 as the mail but tag "b", so its key differs from the mail's and it
        // becomes a third row.
        StatusBarNotification tagged = new StatusBarNotification("com.mail", "com.mail", 1, "b", 0, 0,
                note(false), UserHandle.getUserHandleForUid(0), null, 0);
        svc.onNotificationPosted(tagged);
        idle(0);
        assertEquals(3, list.getChildCount());
        // getActiveNotifications with a key array fetches just the mail; its removal must leave
        // the tagged row in place.
        svc.onNotificationRemoved(svc.getActiveNotifications(new String[]{mail})[0]);
        idle(0);
        assertEquals(2, list.getChildCount());
        assertTrue(tagged.getKey().equals(key(0)) || tagged.getKey().equals(key(1)));
        // setPackage keeps the broadcast inside the app, where the lock's receiver handles it.
        app.sendBroadcast(new Intent(NotificationView.ACTION_NOTIFICATION_UPDATE).setPackage(app.getPackageName()));
        idle(0);
        assertEquals(0, list.getChildCount());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.notifiation_container).getVisibility());
    }

    // Rule: no list without the notification setting
    @Test
    public void listNeedsTheSetting() {
        notifications();
        // The setting goes off after the notifications were posted, and a second lock activity is
        // built, replacing a and list, so the check runs on a new screen.
        prefs().setNotification(false);
        lock();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.notifiation_container).getVisibility());
    }

    // a tap unlocks and opens the notification's app
    @Test
    public void tapUnlocksAndOpens() {
        notifications();
        // Row 1 is the mail, posted first and so listed second; a down and an up at the same x is
        // a tap, whose content intent opens HomeActivity.
        touch(1, 50, 0, 50, 50);
        assertTrue(a.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // on a secured lock a tap goes to the PIN page; the app opens after the PIN
    @Test
    public void tapOnSecuredLockAsksPin() {
        prefs().setLockStyle(0);
        prefs().setPinPassword("1234");
        notifications();
        touch(1, 50, 0, 50, 50);
        // With PIN style 0 and a stored PIN, the tap pages the pager to item 0, the PIN page,
        // instead of finishing or starting anything.
        assertEquals(0, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
        assertFalse(a.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        for (char c : "1234".toCharArray())
            a.findViewById(app.getResources().getIdentifier("passcode_key_" + c, "id", app.getPackageName())).performClick();
        idle(0);
        assertTrue(a.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // Rule: a short slow drag slides back, a short quick fling dismisses
    @Test
    public void dismissThreshold() {
        notifications();
        // A 70 px drag, to x 120 in 20 ms, then held until 400 ms before lifting: short and slow
        // at release, so the row slides back to translation 0 and both stay active.
        touch(1, 50, 0, 74, 10, 120, 20, 120, 400, 120, 410);
        assertEquals(2, active());
        assertEquals(0f, list.getChildAt(1).getTranslationX(), 0f);
        // 80 px in 20 ms with no hold before the up is a fast fling, which dismisses the mail even
        // though it is short.
        touch(1, 50, 0, 100, 10, 130, 20);
        assertEquals(1, active());
    }

    @Test
    public void musicPanel() {
        lock();
        AudioManager am = app.getSystemService(AudioManager.class);
        a.findViewById(R.id.btn_slide_music_prev).performClick();
        a.findViewById(R.id.tbtn_slide_music_play).performClick();
        // The first play click comes while music is inactive and the second while the shadow
        // reports it active, so they send play and then pause.
        shadowOf(am).setIsMusicActive(true);
        a.findViewById(R.id.tbtn_slide_music_play).performClick();
        a.findViewById(R.id.btn_slide_music_next).performClick();
        List<KeyEvent> keys = shadowOf(am).getDispatchedMediaKeyEvents();
        // Each of the four clicks dispatches a down and an up, eight events; event i belongs to
        // click i / 2, with downs at even indexes.
        assertEquals(8, keys.size());
        int[] codes = {KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_NEXT};
        for (int i = 0; i < 8; i++) {
            assertEquals(codes[i / 2], keys.get(i).getKeyCode());
            assertEquals(i % 2 == 0 ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, keys.get(i).getAction());
        }
        // The music metadata broadcast's track extra becomes the song title shown on the lock.
        app.sendBroadcast(new Intent("com.android.music.metachanged").putExtra("track", "Neon Nights"));
        idle(0);
        assertEquals("Neon Nights", ((TextView) a.findViewById(R.id.tv_music_name_song)).getText().toString());
    }

    private static float hue(ImageView v) {
        // Reads the filter's colour matrix and returns how far its first entry, red-to-red, is
        // from 1; the identity gives 0, so a value above 0 means the filter is tinting, and a
        // larger one a stronger shift at that moment.
        ColorMatrix m = new ColorMatrix();
        ((ColorMatrixColorFilter) v.getColorFilter()).getColorMatrix(m);
        return Math.abs(m.getArray()[0] - 1);
    }

    /** The screen comes on: the lock starts its background again; the hue after 200 ms. */
    private float screenOn(ImageView bg) {
        // The screen-on broadcast restarts the background effect; after 200 ms of looper time the
        // result is the tint then, or -1 when no filter is set.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(200);
        return bg.getColorFilter() == null ? -1 : hue(bg);
    }

    @Test
    public void neonWallpaper() throws Exception {
        // Speed 0 is read first, then speed 3 after the same 200 ms, so the two tints can be
        // compared.
        prefs().setAnimSpeed(0);
        ImageView bg = lock().findViewById(R.id.lock_bg);
        // the picture arrives from a background decode and starts the effect: let it come first
        for (int i = 0; i < 200 && bg.getDrawable() == null; i++) {
            Thread.sleep(25);
            idle(0);
        }
        float slow = screenOn(bg);
        prefs().setAnimSpeed(3);
        float fast = screenOn(bg);
        // Speed 0 must still move past 0.01, and speed 3 must reach more than three times that
        // tint in the same 200 ms.
        assertTrue(slow + " " + fast, slow > 0.01f && fast > 3 * slow);
        prefs().setAutoColor(false);
        // With auto colour off the background ends up with no colour filter, which screenOn
        // reports as -1.
        assertEquals(-1, screenOn(bg), 0);

        // The wallpaper page follows the same setting: no filter while auto colour is off.
        Activity w = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        idle(0);
        ImageView page = w.findViewById(R.id.image);
        assertNull(page.getColorFilter());
        prefs().setAutoColor(true);
        // Built again with auto colour on, two readings 200 ms apart must differ, so its tint
        // animates.
        w = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        page = w.findViewById(R.id.image);
        idle(100);
        float h = hue(page);
        idle(200);
        assertNotEquals(h, hue(page), 0.001f);
    }

    @Test
    public void slideTextShimmers() {
        prefs().setSlideText("swipe me");
        TextView t = lock().findViewById(R.id.tv_slide_text);
        assertEquals("swipe me", t.getText().toString());
        // The gradient's local matrix is read before and after 500 ms; a change means the shimmer
        // moves the shader.
        Matrix m1 = new Matrix(), m2 = new Matrix();
        ((LinearGradient) t.getPaint().getShader()).getLocalMatrix(m1);
        idle(500);
        ((LinearGradient) t.getPaint().getShader()).getLocalMatrix(m2);
        assertNotEquals(m1, m2);
        // paged aside: unlocked, the text stops
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(0);
        idle(600);
        assertTrue(a.isFinishing());
        t.getPaint().getShader().getLocalMatrix(m1);
        idle(500);
        t.getPaint().getShader().getLocalMatrix(m2);
        assertEquals(m1, m2);
    }

    @Test
    public void noFlashNotice() {
        // Without the flash feature, a tap on the flash icon swaps the name line for the no-flash
        // notice, and 3000 ms of looper time later the swap is undone.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        lock().findViewById(R.id.im_slideup_flash).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_no_flash).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tvname).getVisibility());
        idle(3000);
        assertEquals(View.GONE, a.findViewById(R.id.tv_no_flash).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvname).getVisibility());
    }

    // the torch on and off, then the camera shortcut: the device is free for the camera app
    @Test
    public void torchLeavesTheCameraFree() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        View flash = lock().findViewById(R.id.im_slideup_flash);
        // With the flash feature the first click opens the camera held by EmptyLayout and starts
        // its preview; the second click turns it off before the camera shortcut is tapped.
        flash.performClick();
        Camera camera = EmptyLayout.getInstance().getCamera();
        assertTrue(shadowOf(camera).isPreviewing());
        flash.performClick();
        a.findViewById(R.id.im_slideup_camera).performClick();
        assertTrue(shadowOf(camera).isReleased());
    }
}
