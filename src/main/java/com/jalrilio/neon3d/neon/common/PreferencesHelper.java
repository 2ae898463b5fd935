/*
 * Keeps one process-wide copy of the lock screen's settings in fields and mirrors each one into
 * the default SharedPreferences. The constructor works out whether the app has been updated since
 * install and whether a fingerprint can be used, since both serve as defaults, and then calls
 * reloadPref to fill every cached field. Each setter updates its field and commits the change
 * right away. Getters return only the cached fields, so values written to the preferences by other
 * code are not seen until reloadPref runs again; the unlock pattern is the exception, as it is
 * read and written directly each time.
 */
package com.jalrilio.neon3d.neon.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.jalrilio.neon3d.neon.R;

public class PreferencesHelper implements PrefConstants
{

    private static PreferencesHelper _instance = null;
    /**
     * The initial values of these fields are the defaults that reloadPref falls back to when a key
     * has never been stored.
     */
    private boolean isLockEnabled = false;
    private boolean isEmergencyEnabled = true;
    private boolean isCustomStatusBar = true;
    private boolean isStatusBarVisible = true;
    private boolean is24 = true;
    private boolean isSound = true;
    private boolean isVibrate = true;
    private boolean isCustomText = true;
    private boolean isRandomLock = false;
    private boolean isAutoTheme = true;
    private boolean isNotification = false;
    /**
     * A color of -1 is 0xFFFFFFFF, which is opaque white.
     */
    private int timeTextColor = -1;
    private int dateTextColor = -1;
    private int statusTextColor = -1;
    private int lockTextColor = -1;
    private int passcodeThemeColor = -1;
    private String lockScreenText = "My Locker";
    private String bg_path = null;
    private String formatName = "EEEE, MMMM dd";
    private int bgId = 0;
    private int animSpeed = 1;
    private int statusBarBgColor = Color.BLACK;
    private String lockSlider = "slide to unlock";
    private String pinPassword = "";
    /**
     * True when the last update time is later than the first install time; it becomes the default
     * for locking the home key.
     */
    private boolean isUpgrade = false;
    private boolean hasFingerPrint = false;

    private Context context;

    /**
     * -1 means no secure lock, and any value of 0 or more counts as a secured style (see
     * isSecuredLockEnabled).
     */
    int lockStyle = -1;
    private SharedPreferences mPref;
    private boolean lockHomeKey = false;
    private boolean userFingerprint = false;

    private PreferencesHelper(Context context)
    {
        mPref = PreferenceManager.getDefaultSharedPreferences(context);
        this.context = context;

        // If the package lookup throws, isUpgrade stays false, so the home-key default is off.
        try 
        {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            isUpgrade = info.firstInstallTime < info.lastUpdateTime;
        } 
        catch (Exception ignored) {}

        hasFingerPrint = FingerPrintManager.canUseFingerprint(context);
        // The app title resource replaces the field default, so it is shown when no custom lock
        // text has been saved.
        lockScreenText = context.getString(R.string.app_title);

        reloadPref();
    }

    /**
     * The singleton keeps the application context rather than the caller's context, because the
     * first caller's context is kept for the life of the process. Creation is not synchronized.
     */
    public static PreferencesHelper getInstance(Context context) 
    {
        if (_instance == null) {
            _instance = new PreferencesHelper(context.getApplicationContext());
        }
        return _instance;
    }

    /**
     * Each read passes the current field as its fallback. On the first call that is the declared
     * default; on later calls a missing key keeps whatever is already in memory.
     */
    public void reloadPref() 
    {
        // Defaults to whether the device can use a fingerprint, so users with the hardware get
        // fingerprint unlock on until they turn it off.
        userFingerprint = mPref.getBoolean(_P_KEY_USERFINGER, hasFingerPrint);
        isLockEnabled = mPref.getBoolean(_P_KEY_LOCK, isLockEnabled);

        // A set legacy PIN flag is turned into lock style 0
        boolean isPinLock = mPref.getBoolean(_P_KEY_PIN_LOCK, false);
        lockStyle = mPref.getInt(_P_KEY_SECURESTYLE, -1);
        if (isPinLock) {
            // setLockStyle also writes the legacy PIN flag as false, so this conversion happens
            // only once. For example, an old install with the flag set ends up with lockStyle 0
            // stored permanently.
            setLockStyle(0);
        }


        isEmergencyEnabled = mPref.getBoolean(_P_KEY_EMERGENCY, isEmergencyEnabled);
        // Defaults to on only for installs that have been updated, and off for fresh installs.
        lockHomeKey = mPref.getBoolean(_P_KEY_HOMEKEY, isUpgrade);
        isCustomStatusBar = mPref.getBoolean(_P_KEY_CUSTOM_STATUS, isCustomStatusBar);
        isStatusBarVisible = mPref.getBoolean(_P_KEY_SHOW_STATUS_BAR, isStatusBarVisible);

        isRandomLock = mPref.getBoolean(_P_KEY_RANDOM_LOCK, isRandomLock);

        is24 = mPref.getBoolean(_P_KEY_FORMAT_24, is24);
        formatName = mPref.getString(_P_KEY_DATE_FORMAT, formatName);
        bgId = mPref.getInt(_P_KEY_BG, bgId);
        animSpeed = mPref.getInt(_P_KEY_THEME_COLOR_SPEED, animSpeed);
        passcodeThemeColor = mPref.getInt(_P_KEY_COLOR_THEMEPASSCODE, passcodeThemeColor);
        statusBarBgColor = mPref.getInt(_P_KEY_STATUS_COLOR, statusBarBgColor);
        lockScreenText = mPref.getString(_P_KEY_TEXT_LOCKNAME, lockScreenText);
        isCustomText = mPref.getBoolean(_P_KEY_IS_LOCKNAME, isCustomText);

        timeTextColor = mPref.getInt(_P_KEY_COLOR_TIME, timeTextColor);
        dateTextColor = mPref.getInt(_P_KEY_COLOR_DATE, dateTextColor);
        lockTextColor = mPref.getInt(_P_KEY_COLOR_LOCKBTN_TEXT, lockTextColor);
        statusTextColor = mPref.getInt(_P_KEY_COLOR_STATUS_TEXT, statusTextColor);

        isAutoTheme = mPref.getBoolean(_P_KEY_THEME_COLOR, isAutoTheme);
        isNotification = mPref.getBoolean(_P_KEY_SHOW_NOTIFICATION, isNotification);

        bg_path = mPref.getString(_P_KEY_BG_PATH, bg_path);

        lockSlider = mPref.getString(_P_KEY_TEXT_SLIDER_LOCK, lockSlider);
        pinPassword = mPref.getString(_P_KEY_PASSCODE, pinPassword);

        isSound = mPref.getBoolean(_P_KEY_SOUND, isSound);
        isVibrate = mPref.getBoolean(_P_KEY_VIBRATE, isVibrate);
    }

    public void setSlideText(String text) 
    {
        lockSlider = text;
        // Like every setter here, this uses commit(), which writes synchronously on the calling
        // thread; its boolean result is not checked.
        mPref.edit().putString(_P_KEY_TEXT_SLIDER_LOCK, lockSlider).commit();
    }

    public String getSliderLock() {
        return lockSlider;
    }

    /**
     * On API 23 and above, the result also depends on Settings.System.canWrite. The stored flag is
     * left untouched, so a stored true with the write-settings permission revoked returns false,
     * and returns true again once the permission is granted.
     */
    public boolean isLockEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return isLockEnabled && Settings.System.canWrite(context);
        return isLockEnabled;
    }

    public boolean isSound() {
        return isSound;
    }

    public boolean isVibrate() {
        return isVibrate;
    }

    public void setVibrate(boolean vibrate) {
        isVibrate = vibrate;
        mPref.edit().putBoolean(_P_KEY_VIBRATE, vibrate).commit();
    }

    public void setSound(boolean isSound) {
        this.isSound = isSound;
        mPref.edit().putBoolean(_P_KEY_SOUND, isSound).commit();
    }

    public void setNotification(boolean isNotification)
    {
        this.isNotification = isNotification;
        mPref.edit().putBoolean(_P_KEY_SHOW_NOTIFICATION, isNotification).commit();
    }

    public void setLockEnabled(boolean isLockEnabled) 
    {
        this.isLockEnabled = isLockEnabled;
        mPref.edit().putBoolean(_P_KEY_LOCK, isLockEnabled).commit();
    }

    public boolean isSecuredLockEnabled() {
        // Example: the default -1 gives false, and 0 (including a converted legacy PIN) gives
        // true.
        return lockStyle >= 0;
    }

    public int getLockStyle() {
        return lockStyle;
    }

    public void setLockStyle(int lockStyle) {
        this.lockStyle = lockStyle;
        // The legacy PIN flag is cleared in the same edit, so a later reloadPref cannot force the
        // style back to 0.
        mPref.edit().putInt(_P_KEY_SECURESTYLE, lockStyle).putBoolean(_P_KEY_PIN_LOCK, false).commit();
    }

    public boolean canLockHomeKey() {
        return lockHomeKey;
    }

    public void setCanLockHomeKey(boolean lockHomeKey) {
        this.lockHomeKey = lockHomeKey;
        mPref.edit().putBoolean(_P_KEY_HOMEKEY, lockHomeKey).commit();
    }

    public boolean isEmergencyEnabled() {
        return isEmergencyEnabled;
    }

    public void setEmergencyEnabled(boolean isEmergencyEnabled) {
        this.isEmergencyEnabled = isEmergencyEnabled;
        mPref.edit().putBoolean(_P_KEY_EMERGENCY, isEmergencyEnabled).commit();
    }

    public boolean isCustomStatus() {
        return isCustomStatusBar;
    }

    public void setCustomStatus(boolean isCustomStatus) 
    {
        this.isCustomStatusBar = isCustomStatus;
        mPref.edit().putBoolean(_P_KEY_CUSTOM_STATUS, isCustomStatus).commit();
    }

    public boolean isStatusBarVisible() {
        return isStatusBarVisible;
    }

    public void setStatusVisible(boolean isStatusVisible) {
        this.isStatusBarVisible = isStatusVisible;
        mPref.edit().putBoolean(_P_KEY_SHOW_STATUS_BAR, isStatusVisible).commit();
    }

    public boolean isIs24() {
        return is24;
    }

    public void setIs24(boolean is24) {
        this.is24 = is24;
        mPref.edit().putBoolean(_P_KEY_FORMAT_24, is24).commit();
    }

    public String getFormatName() {
        return formatName;
    }

    public void setFormatName(String formatName) {
        this.formatName = formatName;
        mPref.edit().putString(_P_KEY_DATE_FORMAT, formatName).commit();
    }

    public int getBgId() {
        return bgId;
    }

    public void setStatusColor(int color) {
        statusBarBgColor = color;
        mPref.edit().putInt(_P_KEY_STATUS_COLOR, statusBarBgColor).commit();
    }

    public int getStatusBgColor() {
        return statusBarBgColor;
    }

    public void setPasscodeThemeColor(int color) {
        passcodeThemeColor = color;
        mPref.edit().putInt(_P_KEY_COLOR_THEMEPASSCODE, passcodeThemeColor).commit();
    }

    public int getPasscodeThemeColor() {
        return passcodeThemeColor;
    }

    /**
     * Picking a built-in background clears the custom path in memory and in storage, where
     * putString with null removes the key. The id is then passed to ImageHelper.loadCache.
     */
    public void setBgId(int bgId) 
    {
        this.bgId = bgId;
        this.bg_path = null;

        mPref.edit().putInt(_P_KEY_BG, bgId).putString(_P_KEY_BG_PATH, bg_path).commit();

        ImageHelper.loadCache(context, bgId);
    }

    public int getAnimSpeed() {
        return animSpeed;
    }

    public void setAnimSpeed(int animSpeed) {
        this.animSpeed = animSpeed;
        mPref.edit().putInt(_P_KEY_THEME_COLOR_SPEED, this.animSpeed).commit();
    }

    public String getBgPath() {
        return bg_path;
    }

    public void setBgPath(String path) 
    {
        // bgId is left unchanged here, so both the id and the path stay stored.
        this.bg_path = path;
        mPref.edit().putString(_P_KEY_BG_PATH, path).commit();

        ImageHelper.loadCache(context, path);
    }

    public boolean isCustomText() {
        return isCustomText;
    }

    public void setCustomTextEnable(boolean isCustomText) {
        this.isCustomText = isCustomText;
        mPref.edit().putBoolean(_P_KEY_IS_LOCKNAME, isCustomText).commit();
    }

    public String getLockScreenText() {
        return lockScreenText;
    }

    public void setCustomText(String text) {
        this.lockScreenText = text;
        mPref.edit().putString(_P_KEY_TEXT_LOCKNAME, text).commit();
    }

    public int getTimeTextColor() {
        return timeTextColor;
    }

    public int getDateTextColor() {
        return dateTextColor;
    }

    public int getStatusTextColor() {
        return statusTextColor;
    }

    public void setDateTextColor(int dateTextColor) {
        this.dateTextColor = dateTextColor;
        mPref.edit().putInt(_P_KEY_COLOR_DATE, dateTextColor).commit();
    }

    public void setTimeTextColor(int timeTextColor) {
        this.timeTextColor = timeTextColor;
        mPref.edit().putInt(_P_KEY_COLOR_TIME, timeTextColor).commit();
    }

    public void setStatusTextColor(int statusTextColor) {
        this.statusTextColor = statusTextColor;
        mPref.edit().putInt(_P_KEY_COLOR_STATUS_TEXT, statusTextColor).commit();
    }

    public int getLockTextColor() {
        return lockTextColor;
    }

    public void setLockTextColor(int lockTextColor) {
        this.lockTextColor = lockTextColor;
        mPref.edit().putInt(_P_KEY_COLOR_LOCKBTN_TEXT, lockTextColor).commit();
    }

    public boolean isAutoColor() {
        return isAutoTheme;
    }

    public void setAutoColor(boolean isAutoColor) {
        this.isAutoTheme = isAutoColor;
        mPref.edit().putBoolean(_P_KEY_THEME_COLOR, isAutoTheme).commit();
    }

    public boolean isRandomLock() {
        return isRandomLock;
    }

    public void setRandomLock(boolean isRandom) {
        this.isRandomLock = isRandom;
        mPref.edit().putBoolean(_P_KEY_RANDOM_LOCK, isRandom).commit();
    }

    public String getPinPassword() {
        return pinPassword;
    }

    public void setPinPassword(String pinPassword) {
        this.pinPassword = pinPassword;
        mPref.edit().putString(_P_KEY_PASSCODE, pinPassword).commit();
    }

    public boolean isPatternHidden() {
        return false;
    }

    /**
     * Not cached: the pattern is read from preferences on every call, and null is returned when
     * none has been stored.
     */
    public char[] getPattern()
    {
        String pattern = mPref.getString(_P_KEY_PATTERN, null);
        if (pattern != null) {
            return pattern.toCharArray();
        }
        return null;
    }

    /**
     * A null pattern stores null, which removes the saved pattern.
     */
    public void setPattern(char[] pattern)
    {
        String pt = null;
        if (pattern != null) {
            pt = new String(pattern);
        }
        mPref.edit().putString(_P_KEY_PATTERN, pt).commit();
    }

    public boolean isNotificationEnabled() {
        return isNotification;
    }

    public boolean canUserFingerprint()
    {
        return userFingerprint;
    }

    /**
     * This stores the user's choice. It can differ from hasFingerPrint, which is only the default
     * used on the first load.
     */
    public void setCanUserFingerprint(boolean byFingerpint) {
        userFingerprint = byFingerpint;
        mPref.edit().putBoolean(_P_KEY_USERFINGER, userFingerprint).commit();
    }
}
