/*
 * Static helpers grouped in nested classes: screen size and status-bar height, dp-to-pixel
 * conversion, soft-key detection, the clock text, a short tone, and reading and writing system
 * toggles. The toggles cover Wi-Fi, airplane mode, Bluetooth, rotation, ringer and brightness.
 * Writes to airplane mode, Bluetooth, ringer, brightness and brightness mode catch the platform's
 * refusal and return normally. toggleWiFi and setAutoOrientationEnabled let exceptions reach the
 * caller.
 */
package com.jalrilio.neon3d.neon.common;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LockUtils {

    /**
     * The running device's SDK level, read once when the class loads.
     */
    public static final int API = Build.VERSION.SDK_INT;

    public static class ScreenUtil {

        public static int[] getScreenSize(Context context) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // A new array each call: index 0 is the width and index 1 the height, in pixels.
            return new int[]{dm.widthPixels, dm.heightPixels};
        }

        public static int getScreenWidth(Context context) {
            return getScreenSize(context)[0];
        }

        public static int getStatusBarHeight(Context context) {
            int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the resource is not found, and the height is then 0.
            return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        }
    }

    public static class DpiUtil {

        public static float dipToPx(Context context, float dip) {
            // Example: 16 dip at density 2.0 gives 32.0 px; the result is a float and is not
            // rounded.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                    context.getResources().getDisplayMetrics());
        }
    }

    public static class SoftKeyHelper {

        // On-screen keys take part of the display: the real size exceeds the usable size.
        public static boolean hasSoftKeys(Context context, WindowManager windowManager) {
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics real = new DisplayMetrics();
            display.getRealMetrics(real);
            DisplayMetrics usable = new DisplayMetrics();
            display.getMetrics(usable);
            // Both axes are checked, so keys at the side in landscape count too. Example: real
            // height 1920 against usable height 1794 gives true.
            return real.widthPixels > usable.widthPixels || real.heightPixels > usable.heightPixels;
        }
    }

    public static class TimeUtils {

        public static String getTimeAsString(boolean is24) {
            // The 12-hour form has no AM/PM marker: 14:05 prints as "02:05". Locale.US keeps ASCII
            // digits, and each call creates its own formatter.
            return new SimpleDateFormat(is24 ? "HH:mm" : "hh:mm", Locale.US).format(new Date());
        }
    }

    public static class DeviceUtil {

        // A short system tone; the generator is released once the tone is over.
        public static void playSound(Context context) {
            try {
                // Volume 80 on ToneGenerator's 0 to 100 scale. Release runs on the main looper 500
                // ms later, well after the 150 ms tone, and this works from any calling thread.
                final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_SYSTEM, 80);
                tone.startTone(ToneGenerator.TONE_PROP_ACK, 150);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tone.release();
                    }
                }, 500);
            } catch (RuntimeException e) {
                // no audio output available
            }
        }
    }

    public static class SystemUtil {

        private static WifiManager wifi(Context context) {
            // The application context is used so the manager does not hold on to an activity.
            return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }

        private static AudioManager audio(Context context) {
            return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        public static boolean isWifiEnble(Context context) {
            WifiManager wm = wifi(context);
            // A device with no Wi-Fi service reads as disabled.
            return wm != null && wm.isWifiEnabled();
        }

        public static void toggleWiFi(Context context, boolean enable) {
            WifiManager wm = wifi(context);
            // Without a Wi-Fi service this does nothing; otherwise exceptions from setWifiEnabled
            // are not caught here.
            if (wm != null)
                wm.setWifiEnabled(enable);
        }

        public static boolean isAirplaneModeOn(Context context) {
            // A missing setting reads as 0, so off; any non-zero value counts as on.
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        }

        // Only system apps may write this setting; elsewhere the change is refused quietly.
        public static void setAirPlaneMode(Context context, boolean enable) {
            try {
                Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, enable ? 1 : 0);
            } catch (RuntimeException e) {
            }
        }

        public static boolean isBluetoothEnble() {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // getDefaultAdapter gives null on devices without Bluetooth, which reads as disabled.
            return adapter != null && adapter.isEnabled();
        }

        public static boolean getBluetooth() {
            return isBluetoothEnble();
        }

        public static void setBluetooth(boolean enable) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null)
                return;
            // enable() and disable() return before the radio changes state, so an immediate
            // isBluetoothEnble may still report the old state.
            try {
                if (enable)
                    adapter.enable();
                else
                    adapter.disable();
            } catch (SecurityException e) {
            }
        }

        public static boolean isAutoOrientaitonEnable(Context context) {
            // Only exactly 1 counts as on; a missing setting reads as off.
            return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
        }

        // Throws when the app may not write system settings; the caller handles that.
        public static void setAutoOrientationEnabled(Context context, boolean enable) {
            Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, enable ? 1 : 0);
        }

        // 0 silent, 1 vibrate, 2 normal, as AudioManager.RINGER_MODE_*.
        public static int getRingMode(Context context) {
            // Uses the given context directly, unlike wifi(), which goes through the application
            // context.
            return audio(context).getRingerMode();
        }

        public static void updateRingerMode(Context context, int mode) {
            try {
                audio(context).setRingerMode(mode);
            } catch (SecurityException e) {
                // silent needs Do Not Disturb access
            }
        }

        public static boolean isSilentEnable(Context context) {
            // Vibrate mode is not counted as silent.
            return getRingMode(context) == AudioManager.RINGER_MODE_SILENT;
        }

        public static boolean isFlashSupported(PackageManager pm) {
            return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        }

        public static boolean isAutoBrightness(Context context) {
            // A missing setting reads as manual, which gives false.
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        }

        public static void setAutoBrightness(Context context, boolean auto) {
            // Goes through putSystem, so a refused write leaves the mode unchanged with no signal
            // to the caller.
            putSystem(context, Settings.System.SCREEN_BRIGHTNESS_MODE, auto
                    ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        }

        // 0-255
        public static int getBrightness(Context context) {
            // Reads 255, full brightness, when the setting is missing.
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        }

        public static void setBrightness(Context context, int brightness) {
            // The value is written as given; if write access is refused, putSystem drops the
            // change.
            putSystem(context, Settings.System.SCREEN_BRIGHTNESS, brightness);
        }

        private static void putSystem(Context context, String name, int value) {
            ContentResolver resolver = context.getContentResolver();
            try {
                Settings.System.putInt(resolver, name, value);
            } catch (RuntimeException e) {
                // write-settings access not granted
            }
        }
    }
}
