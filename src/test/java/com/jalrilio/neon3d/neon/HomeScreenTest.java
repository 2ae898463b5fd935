/*
 * Drives HomeActivity under Robolectric through its welcome flow, settings panel, dialogs and
 * linked activities, then checks the stored preferences, started intents and view states that
 * result. The helpers build the activity in one of two ways: start() builds it bare, and ready()
 * first grants every permission, allows overlay drawing and sets the policy flag. Other helpers
 * advance the main looper, press dialog buttons, and replay taps and swipes through real touch
 * dispatch. Results are read back through shadows: started and stopped services, intents for
 * results, the latest dialog, toast or popup menu. A settings row is found by its numeric view id,
 * and the tests find the row's check box at that id plus 100.
 */
package com.jalrilio.neon3d.neon;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.*;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jalrilio.neon3d.neon.common.ImageHelper;
import com.jalrilio.neon3d.neon.services.LockActivity;
import com.jalrilio.neon3d.neon.services.ScreenRecieverService;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.yalantis.ucrop.CropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

public class HomeScreenTest extends LockTestBase {
    /**
     * The four runtime permissions the welcome button is expected to request, in this exact order.
     * The order matters because assertArrayEquals compares the recorded request against it, and
     * the refusal test indexes into it, keeping only the last entry refused.
     */
    static final String[] PERMS = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
            "android.permission.GET_ACCOUNTS", "android.permission.CAMERA"};

    /**
     * Builds HomeActivity through create, start, resume and visible without changing any
     * permission or preference. Whatever state the test set up beforehand therefore decides what
     * the screen shows.
     */
    HomeActivity start() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Everything granted and the policy accepted: the settings screen, no welcome. */
    HomeActivity ready() {
        // All three conditions are set before start(), since the welcome overlay's visibility is
        // decided while the activity is built. The refusal test shows that turning overlay drawing
        // off alone brings the welcome back.
        shadowOf(app).grantPermissions(PERMS);
        ShadowSettings.setCanDrawOverlays(true);
        // commit writes synchronously, so the flag is stored before start() runs.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("policy_accepted_new", true).commit();
        return start();
    }

    /**
     * Records the write-settings app-op mode for this app's uid and package. The welcome flow
     * reads this mode to decide whether the write-settings step is still needed.
     */
    void writeSettings(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due. idle(0) only
     * flushes tasks already due, such as posted click handlers and dialog dismissals.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * which is a DialogInterface button constant such as BUTTON_POSITIVE, and the cast requires an
     * AlertDialog. The idle afterwards lets the dismissal and any posted follow-up run before the
     * caller inspects results.
     */
    static void press(Dialog d, int which) {
        ((AlertDialog) d).getButton(which).performClick();
        idle(0);
    }

    /** A finger's tap: down and up in the middle of the view, as the window dispatches it. */
    static void tap(View v) {
        // Asks the enclosing scroll container to bring the whole view on screen first. Rows low in
        // the settings list could otherwise have window coordinates outside the visible root.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        int[] p = new int[2];
        v.getLocationInWindow(p);
        // Centre in window coordinates: a 200 by 80 view whose top left is at (10, 300) is touched
        // at (110, 340).
        float x = p[0] + v.getWidth() / 2f, y = p[1] + v.getHeight() / 2f;
        // Both events go to the root so that parents and any touch interception route them as a
        // real finger would. The up comes 50 ms after the down, well under the long-press timeout,
        // so it counts as a click.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    /** A finger's quick swipe from right to left across the pager. */
    static void swipeLeft(View v) {
        // Event times start at the current uptime, so the pager measures a 40 ms gesture from down
        // to up.
        long t0 = android.os.SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        // Five events: a down at 90% of the width, three moves and an up at 10%, each 20% of the
        // width and 10 ms apart. On an 800 px pager that gives x = 720, 560, 400, 240, 80. Unlike
        // tap, this dispatches straight to the view and does not idle, so the caller must advance
        // the looper for the scroll to settle.
        for (int i = 0; i <= 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 10 * i, action, v.getWidth() * (0.9f - 0.2f * i), y, 0));
        }
    }

    /**
     * Depth-first search that returns the first TextView, Buttons included, whose whole text
     * equals text, or null if there is none. A parent is tested before its children.
     */
    static View byText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        // For a view that is not a ViewGroup the loop condition fails at once, which ends the
        // search on that branch.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Starts from the decor view, so every view in the activity's window is searched.
     */
    static View byText(Activity a, String text) {
        return byText(a.getWindow().getDecorView(), text);
    }

    /**
     * Walks the whole first-run flow: runtime permissions, then overlay, then write settings, then
     * the final button that enables the lock and starts the service.
     */
    @Test
    public void welcomeAsksPermissionsInOrderThenEnablesLock() {
        // Write-settings is refused up front and overlay drawing is not granted, so both special
        // settings screens are expected after the runtime permissions.
        writeSettings(AppOpsManager.MODE_ERRORED);
        HomeActivity a = start();
        View welcome = a.findViewById(R.id.welcome);
        Button done = a.findViewById(R.id.btn_done);
        assertEquals(View.VISIBLE, welcome.getVisibility());
        assertEquals("Allow Permission", done.getText().toString());
        // Without an enrolled fingerprint, the settings list has no view with id 9; the switches
        // test enrols one to reach that row.
        assertNull("no fingerprint enrolled: no item 9", a.findViewById(9));
        done.performClick();
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(PERMS, asked);
        shadowOf(app).grantPermissions(asked);
        // The result is fed by hand with request code 33331 and a new int[4]. Its four zeros equal
        // PERMISSION_GRANTED, so every permission reads as granted.
        a.onRequestPermissionsResult(33331, asked, new int[4]);
        // The dialog shown next leads, through its positive button, to the overlay permission
        // screen.
        press(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE);
        Intent overlay = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // The test grants the permission and then returns RESULT_CANCELED, as system settings
        // screens do. Progress to the next step therefore depends on the permission state, not on
        // the result code.
        shadowOf(a).receiveResult(overlay, Activity.RESULT_CANCELED, null);
        Intent write = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, write.getAction());
        writeSettings(AppOpsManager.MODE_ALLOWED);
        shadowOf(a).receiveResult(write, Activity.RESULT_CANCELED, null);
        assertEquals("Let's GO", done.getText().toString());
        done.performClick();
        // 400 ms of simulated time lets work delayed after the click run before the lock state is
        // checked.
        idle(400);
        assertTrue(prefs().isLockEnabled());
        assertEquals(ScreenRecieverService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(View.GONE, welcome.getVisibility());
        // A second, freshly built activity also skips the welcome, so the finished state is
        // persisted rather than held in the first activity.
        assertEquals(View.GONE, start().findViewById(R.id.welcome).getVisibility());
        // Exactly one session is counted in the app_review store, although two activities were
        // built in this test.
        assertEquals(1, app.getSharedPreferences("app_review", 0).getInt("session_count", 0));
    }

    @Test
    public void privacyPolicyFromLinkAndItem53() {
        HomeActivity a = start();
        TextView text = a.findViewById(R.id.text_agreement);
        Spanned s = (Spanned) text.getText();
        // Takes the first ClickableSpan in the agreement text and checks that it covers exactly
        // the words Privacy Policy.
        ClickableSpan link = s.getSpans(0, s.length(), ClickableSpan.class)[0];
        assertEquals("Privacy Policy", s.subSequence(s.getSpanStart(link), s.getSpanEnd(link)).toString());
        // Calling onClick directly skips touch handling; the resulting dialog shows a bundled
        // asset page in its WebView.
        link.onClick(text);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("file:///android_asset/diy_privacy_new.html",
                shadowOf((WebView) shadowOf(d).getView()).getLastLoadedUrl());
        // Accepting the policy is what turns the lock on in this flow: it is off before the
        // positive press and on after it.
        assertFalse(prefs().isLockEnabled());
        press(d, BUTTON_POSITIVE);
        assertTrue(prefs().isLockEnabled());
        // View 53 in the settings list reopens the same page, this time with a Got It button.
        a.findViewById(53).performClick();
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Got It", d.getButton(BUTTON_POSITIVE).getText().toString());
        assertEquals("file:///android_asset/diy_privacy_new.html",
                shadowOf((WebView) shadowOf(d).getView()).getLastLoadedUrl());
    }

    @Test
    public void lockToggleStartsStopsServiceAndVerifiesSecureLock() {
        HomeActivity a = ready();
        View icon = a.findViewById(R.id.image_icon);
        TextView label = a.findViewById(R.id.tv_lock);
        // A click on either the icon or the label toggles the lock, starting ScreenRecieverService
        // on enable and stopping it on disable.
        icon.performClick();
        assertTrue(prefs().isLockEnabled());
        assertEquals("Lock Screen Enabled", label.getText().toString());
        assertEquals(ScreenRecieverService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        label.performClick();
        assertFalse(prefs().isLockEnabled());
        assertEquals("Enable Lock Screen", label.getText().toString());
        assertEquals(ScreenRecieverService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Re-enable, then switch to lock style 0. Disabling now needs verification: the click
        // starts SecureActivity for result with request code 103 and the unlock extra, and the
        // lock stays enabled until that result returns.
        icon.performClick();
        prefs().setLockStyle(0);
        icon.performClick();
        ShadowActivity.IntentForResult verify = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SecureActivity.class.getName(), verify.intent.getComponent().getClassName());
        assertEquals(103, verify.requestCode);
        assertTrue(verify.intent.getBooleanExtra("unlock", false));
        assertTrue(prefs().isLockEnabled());
        // Only an OK result from the verification completes the disable and resets the label.
        shadowOf(a).receiveResult(verify.intent, Activity.RESULT_OK, null);
        assertEquals("Enable Lock Screen", label.getText().toString());
    }

    @Test
    public void switchesSaveTheirSettingByRowAndBox() {
        // Fingerprint hardware is present, a fingerprint is enrolled and its permission granted,
        // so the row with id 9 exists.
        FingerprintManager fm = app.getSystemService(FingerprintManager.class);
        ((ShadowFingerprintManager) Shadow.extract(fm)).setIsHardwareDetected(true);
        ((ShadowFingerprintManager) Shadow.extract(fm)).setHasEnrolledFingerprints(true);
        shadowOf(app).grantPermissions("android.permission.USE_FINGERPRINT");
        HomeActivity a = ready();
        a.findViewById(R.id.ib_settings).performClick();
        idle(0);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
        // Each entry is a row id and its preference key, separated by one space and split apart
        // below; the row's check box sits at the id plus 100.
        String[] keys = {"2 pref_emergency_exit", "3 pref_lock_homekey", "6 pref_vibrate", "7 pref_sound",
                "9 pref_use_fingerprint", "11 pref_format", "21 pref_key_status", "32 pref_auto_theme_color",
                "41 pref_show_status_bar", "42 pref_custom_status_bar"};
        for (String k : keys) {
            int id = Integer.parseInt(k.split(" ")[0]);
            String key = k.split(" ")[1];
            // A tap on the row flips the preference, and a tap on its box flips it back. Each
            // getBoolean default is the opposite of the expected value, so a key that was never
            // written fails the assertion.
            boolean was = ((CheckBox) a.findViewById(id + 100)).isChecked();
            tap(a.findViewById(id));
            assertEquals(k, !was, sp.getBoolean(key, was));
            tap(a.findViewById(id + 100));
            assertEquals(k, was, sp.getBoolean(key, !was));
        }
        // The loop tapped row 41 twice, leaving it where it began. One more tap flips it, off
        // according to the assertion message, after which taps on row 42 and its box must not
        // change the stored value.
        tap(a.findViewById(41));
        boolean custom = sp.getBoolean("pref_custom_status_bar", false);
        tap(a.findViewById(42));
        tap(a.findViewById(142));
        assertEquals("42 unusable while 41 is off", custom, sp.getBoolean("pref_custom_status_bar", !custom));

        // Row 8 needs notification-listener access. Its dialog's positive button opens the
        // listener settings screen.
        tap(a.findViewById(8));
        AlertDialog access = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dialog_notification_title), shadowOf(access).getTitle().toString());
        press(access, BUTTON_POSITIVE);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, settings.getAction());
        // Lists this app's listener service in the enabled_notification_listeners secure setting,
        // where granted listeners are kept, before the screen returns. The box and the preference
        // are then expected to be on.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/.services.NotificationsListenerService");
        shadowOf(a).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(((CheckBox) a.findViewById(108)).isChecked());
        assertTrue(prefs().isNotificationEnabled());
    }

    @Test
    public void coloursAndTextsThroughTheirDialogs() {
        HomeActivity a = ready();
        // Rows 13, 14, 23 and 43 each open a colour-picker dialog. Each stored colour is compared
        // with what the picker reports after setColor, not with the constant passed in.
        int[] ids = {13, 14, 23, 43}, picked = new int[4];
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < 4; i++) {
            a.findViewById(ids[i]).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            ColorPicker picker = d.findViewById(R.id.color_picker);
            picker.setColor(colours[i]);
            picked[i] = picker.getColor();
            d.findViewById(R.id.btn_pos).performClick();
            assertFalse(d.isShowing());
        }
        // The getters follow the ids' order: time text, date text, status text, then status
        // background.
        assertArrayEquals(picked, new int[]{prefs().getTimeTextColor(), prefs().getDateTextColor(),
                prefs().getStatusTextColor(), prefs().getStatusBgColor()});
        // Rows 22 and 24 open a text dialog. A blank entry keeps it open, and the saved text is
        // trimmed, so "  Hi 22 " is stored as "Hi 22".
        for (int id : new int[]{22, 24}) {
            a.findViewById(id).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            EditText msg = d.findViewById(R.id.txt_msg);
            msg.setText("   ");
            d.findViewById(R.id.btn_pos).performClick();
            assertTrue("blank refused", d.isShowing());
            msg.setText("  Hi " + id + " ");
            d.findViewById(R.id.btn_pos).performClick();
            assertFalse(d.isShowing());
        }
        assertEquals("Hi 22", prefs().getLockScreenText());
        assertEquals("Hi 24", prefs().getSliderLock());
    }

    @Test
    public void wallpaperPickerAndSpeed() {
        HomeActivity a = ready();
        // Row 31 starts the wallpaper gallery for result with request code 333, and the test
        // builds WallpaperActivity from that intent itself.
        a.findViewById(31).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(333, pick.requestCode);
        WallpaperActivity w = Robolectric.buildActivity(WallpaperActivity.class, pick.intent).setup().get();
        ViewPager pager = w.findViewById(R.id.pager);
        // The first swipe gets 16 ms to begin scrolling and the second a full second to settle,
        // leaving the pager on page 2.
        swipeLeft(pager);
        idle(16);
        swipeLeft(pager);
        idle(1000);
        assertEquals(2, pager.getCurrentItem());
        // The Set button, found by its label, stores the page index as the background id, shows a
        // toast and finishes the gallery.
        byText(w, app.getString(R.string.btn_set)).performClick();
        assertEquals(2, prefs().getBgId());
        assertEquals(app.getString(R.string.change_success), ShadowToast.getTextOfLatestToast());
        assertTrue(w.isFinishing());
        // Row 34 opens a popup of four speeds. Choosing them from fastest down to slow stores 3
        // down to 0, so each item maps to its position in speeds.
        a.findViewById(34).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        int[] speeds = {R.id.slow, R.id.medium, R.id.fast, R.id.fastest};
        for (int i = 3; i >= 0; i--) {
            popup.getMenu().performIdentifierAction(speeds[i], 0);
            assertEquals(i, prefs().getAnimSpeed());
        }
    }

    @Test
    public void customWallpaperIsCroppedToScreenAndShownOnLock() throws Exception {
        HomeActivity a = ready();
        // Row 33 asks for a picture with ACTION_PICK, so a real file is prepared to return as the
        // picked data.
        a.findViewById(33).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A 400 by 200 PNG in the cache directory is handed back as a file URI.
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The pick leads to a crop activity started for result. CropActivity is built from that
        // intent, and its own result code and intent are passed straight back to the home screen.
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        CropActivity c = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        shadowOf(a).receiveResult(crop.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        File saved = ImageHelper.getCustomWallpaperFile(app);
        assertEquals(saved.getPath(), prefs().getBgPath());
        assertTrue(saved.exists());
        // inJustDecodeBounds fills only outWidth and outHeight, without decoding pixels.
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), o);
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        // The crop keeps the full 200 px height and takes the screen's aspect ratio for its width:
        // a 480 by 800 screen gives 200 * 480 / 800 = 120 px.
        assertEquals(200, o.outHeight);
        assertEquals((float) dm.widthPixels / dm.heightPixels, (float) o.outWidth / o.outHeight, 0.01f);

        // A one-element array lets the anonymous Glide target hand the bitmap back out.
        final Bitmap[] shown = new Bitmap[1];
        ImageHelper.loadImageWithPlaceHolder(app, prefs()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap b, GlideAnimation<? super Bitmap> anim) {
                shown[0] = b;
            }
        });
        // Glide decodes off the main thread. The test therefore polls up to 500 times, sleeping 10
        // ms and flushing the main looper each round, about five seconds in all, until the target
        // has a bitmap.
        for (int i = 0; i < 500 && shown[0] == null; i++) {
            Thread.sleep(10);
            idle(0);
        }
        // The lock-screen loader delivers the saved crop at its own size, unscaled.
        assertEquals(o.outWidth, shown[0].getWidth());
        assertEquals(o.outHeight, shown[0].getHeight());
    }

    @Test
    public void rateShareMoreAppsPreviewDisableOtherLockAndPanel() {
        HomeActivity a = ready();
        String pkg = app.getPackageName();
        // Row 1 previews the lock: LockActivity started with the preview extra set.
        a.findViewById(1).performClick();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getBooleanExtra("preview", false));
        // Row 4 opens the system security settings.
        a.findViewById(4).performClick();
        assertEquals("android.settings.SECURITY_SETTINGS", shadowOf(a).getNextStartedActivity().getAction());
        // Share is reachable from row 52 and from a button found by its label. Each must open a
        // chooser whose wrapped send intent mentions this package's id.
        for (View share : new View[]{a.findViewById(52), byText(a, app.getString(R.string.share))}) {
            share.performClick();
            Intent chooser = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + pkg));
        }
        // The more-apps button opens a store search by publisher.
        byText(a, app.getString(R.string.more_apps)).performClick();
        assertEquals(Uri.parse("market://search?q=pub:Sample Studio"), shadowOf(a).getNextStartedActivity().getData());
        // Rate, from row 51 or its labelled button, shows the review dialog, which the
        // review_positive button closes.
        for (View rate : new View[]{a.findViewById(51), byText(a, app.getString(R.string.rate))}) {
            rate.performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            d.findViewById(R.id.review_positive).performClick();
            assertFalse("Later closes it", d.isShowing());
        }
        View panel = a.findViewById(R.id.layout_slide);
        // The panel is opened twice: closed once with Back and once with the Close button. A
        // second of simulated time lets the delayed hiding finish each time.
        for (int way = 0; way < 2; way++) {
            a.findViewById(R.id.ib_settings).performClick();
            assertEquals(View.VISIBLE, panel.getVisibility());
            if (way == 0) a.onBackPressed();
            else byText(a, app.getString(R.string.close)).performClick();
            idle(1000);
            assertEquals(View.GONE, panel.getVisibility());
        }
        // With the panel already shut, Back finishes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void refusedPermissionsAskAgainOrGoToAppSettingsAndRevokedOnesBringWelcomeBack() {
        // The first click requests all four permissions. Then three are granted and the last is
        // marked as needing a rationale, so the second click asks for that one alone.
        HomeActivity a = start();
        Button done = a.findViewById(R.id.btn_done);
        done.performClick();
        shadowOf(app).grantPermissions(PERMS[0], PERMS[1], PERMS[2]);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMS[3], true);
        done.performClick();
        assertArrayEquals(new String[]{PERMS[3]}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // With no rationale, a refused permission is treated as denied for good. The next click
        // offers a dialog whose positive button opens this app's details page in system settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMS[3], false);
        done.performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE);
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + app.getPackageName(), details.getDataString());
        // Everything granted hides the welcome. Revoking overlay drawing alone shows it again on
        // the next start.
        assertEquals(View.GONE, ready().findViewById(R.id.welcome).getVisibility());
        ShadowSettings.setCanDrawOverlays(false);
        assertEquals(View.VISIBLE, start().findViewById(R.id.welcome).getVisibility());
    }

    @Test
    public void reviewShowsOnEveryFifthStart() {
        Dialog last = null;
        for (int i = 1; i <= 6; i++) {
            ready();
            assertEquals("start " + i, i == 5, ShadowDialog.getLatestDialog() != last);
            last = ShadowDialog.getLatestDialog();
        }
    }

    @Test
    public void ratingBelowThresholdAsksFeedbackAtThresholdOpensStore() {
        HomeActivity a = ready();
        // Four stars, below five, reveal the feedback box. A blank entry is refused, and the
        // trimmed text is sent as EXTRA_TEXT in an intent wrapped in a chooser.
        a.findViewById(51).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText feedback = d.findViewById(R.id.review_feedback);
        ((RatingBar) d.findViewById(R.id.review_rating)).setRating(4);
        assertEquals(View.VISIBLE, feedback.getVisibility());
        feedback.setText("  ");
        d.findViewById(R.id.review_submit).performClick();
        assertTrue("blank refused", d.isShowing());
        feedback.setText(" Too dark ");
        d.findViewById(R.id.review_submit).performClick();
        assertFalse(d.isShowing());
        Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Too dark", mail.getStringExtra(Intent.EXTRA_TEXT));
        // Five stars open this package's store page at once, with no submit press needed.
        a.findViewById(51).performClick();
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.review_rating)).setRating(5);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void backgroundAdviceFollowsManufacturer() {
        // On the default build the background-advice icon is invisible.
        assertEquals(View.INVISIBLE, ready().findViewById(R.id.image_notification).getVisibility());
        // A manufacturer name set through ShadowBuild makes the icon appear. With no auto-start
        // screen installed, its dialog offers only Got it.
        ShadowBuild.setManufacturer("Xiaomi");
        ImageButton icon = ready().findViewById(R.id.image_notification);
        assertNotNull("no autostart screen: cyan", icon.getColorFilter());
        icon.performClick();
        assertEquals("Got it", ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).getText().toString());
        // Registering this component with the package manager switches the icon to the auto-start
        // dialog, which launches the component. After that, the next build tints the icon again.
        ComponentName auto = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(auto);
        HomeActivity a = ready();
        icon = a.findViewById(R.id.image_notification);
        assertNull(icon.getColorFilter());
        icon.performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Activate Auto Start", shadowOf(d).getTitle().toString());
        press(d, BUTTON_POSITIVE);
        assertEquals(auto, shadowOf(a).getNextStartedActivity().getComponent());
        assertNotNull("advice taken: cyan", ((ImageButton) ready().findViewById(R.id.image_notification)).getColorFilter());
    }
}
