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
    private boolean isUpgrade = false;
    private boolean hasFingerPrint = false;

    private Context context;

    int lockStyle = -1;
    private SharedPreferences mPref;
    private boolean lockHomeKey = false;
    private boolean userFingerprint = false;

    private PreferencesHelper(Context context)
    {
        mPref = PreferenceManager.getDefaultSharedPreferences(context);
        this.context = context;

        try 
        {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            isUpgrade = info.firstInstallTime < info.lastUpdateTime;
        } 
        catch (Exception ignored) {}

        hasFingerPrint = FingerPrintManager.canUseFingerprint(context);
        lockScreenText = context.getString(R.string.app_title);

        reloadPref();
    }

    public static PreferencesHelper getInstance(Context context) 
    {
        if (_instance == null) {
            _instance = new PreferencesHelper(context.getApplicationContext());
        }
        return _instance;
    }

    public void reloadPref() 
    {
        userFingerprint = mPref.getBoolean("pref_use_fingerprint", hasFingerPrint);
        isLockEnabled = mPref.getBoolean("pref_lock", isLockEnabled);

        // A set legacy PIN flag is turned into lock style 0
        boolean isPinLock = mPref.getBoolean("pref_pin_lock_screen", false);
        lockStyle = mPref.getInt("pref_sec_lock_style", -1);
        if (isPinLock) {
            setLockStyle(lockStyle = 0);
        }


        isEmergencyEnabled = mPref.getBoolean("pref_emergency_exit", isEmergencyEnabled);
        lockHomeKey = mPref.getBoolean("pref_lock_homekey", isUpgrade);
        isCustomStatusBar = mPref.getBoolean("pref_custom_status_bar", isCustomStatusBar);
        isStatusBarVisible = mPref.getBoolean("pref_show_status_bar", isStatusBarVisible);

        isRandomLock = mPref.getBoolean("pref_isRandomLock", isRandomLock);

        is24 = mPref.getBoolean("pref_format", is24);
        formatName = mPref.getString("pref_dateFormat", formatName);
        bgId = mPref.getInt("pref_bg", bgId);
        animSpeed = mPref.getInt("pref_auto_theme_color_speed", animSpeed);
        passcodeThemeColor = mPref.getInt("pref_passcodeThemeColor", passcodeThemeColor);
        statusBarBgColor = mPref.getInt("pref_status_bg_color", statusBarBgColor);
        lockScreenText = mPref.getString("pref_lock_screen_text", lockScreenText);
        isCustomText = mPref.getBoolean("pref_key_status", isCustomText);

        timeTextColor = mPref.getInt("pref_timeTextColor", timeTextColor);
        dateTextColor = mPref.getInt("pref_dateTextColor", dateTextColor);
        lockTextColor = mPref.getInt("pref_lockTextColor", lockTextColor);
        statusTextColor = mPref.getInt("pref_statusTextColor", statusTextColor);

        isAutoTheme = mPref.getBoolean("pref_auto_theme_color", isAutoTheme);
        isNotification = mPref.getBoolean("pref_show_notification", isNotification);

        bg_path = mPref.getString("pref_bg_path", bg_path);

        lockSlider = mPref.getString("pref_lock_slider", lockSlider);
        pinPassword = mPref.getString("pref_passcode", pinPassword);

        isSound = mPref.getBoolean("pref_sound", isSound);
        isVibrate = mPref.getBoolean("pref_vibrate", isVibrate);
    }

    public void setSlideText(String text) 
    {
        lockSlider = text;
        mPref.edit().putString("pref_lock_slider", lockSlider).commit();
    }

    public String getSliderLock() {
        return lockSlider;
    }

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
        mPref.edit().putBoolean("pref_vibrate", vibrate).commit();
    }

    public void setSound(boolean isSound) {
        this.isSound = isSound;
        mPref.edit().putBoolean("pref_sound", isSound).commit();
    }

    public void setNotification(boolean isNotification)
    {
        this.isNotification = isNotification;
        mPref.edit().putBoolean("pref_show_notification", isNotification).commit();
    }

    public void setLockEnabled(boolean isLockEnabled) 
    {
        this.isLockEnabled = isLockEnabled;
        mPref.edit().putBoolean("pref_lock", isLockEnabled).commit();
    }

    public boolean isSecuredLockEnabled() {
        return lockStyle >= 0;
    }

    public int getLockStyle() {
        return lockStyle;
    }

    public void setLockStyle(int lockStyle) {
        this.lockStyle = lockStyle;
        mPref.edit().putInt("pref_sec_lock_style", lockStyle).putBoolean("pref_pin_lock_screen", false).commit();
    }

    public boolean canLockHomeKey() {
        return lockHomeKey;
    }

    public void setCanLockHomeKey(boolean lockHomeKey) {
        this.lockHomeKey = lockHomeKey;
        mPref.edit().putBoolean("pref_lock_homekey", lockHomeKey).commit();
    }

    public boolean isEmergencyEnabled() {
        return isEmergencyEnabled;
    }

    public void setEmergencyEnabled(boolean isEmergencyEnabled) {
        this.isEmergencyEnabled = isEmergencyEnabled;
        mPref.edit().putBoolean("pref_emergency_exit", isEmergencyEnabled).commit();
    }

    public boolean isCustomStatus() {
        return isCustomStatusBar;
    }

    public void setCustomStatus(boolean isCustomStatus) 
    {
        this.isCustomStatusBar = isCustomStatus;
        mPref.edit().putBoolean("pref_custom_status_bar", isCustomStatus).commit();
    }

    public boolean isStatusBarVisible() {
        return isStatusBarVisible;
    }

    public void setStatusVisible(boolean isStatusVisible) {
        this.isStatusBarVisible = isStatusVisible;
        mPref.edit().putBoolean("pref_show_status_bar", isStatusVisible).commit();
    }

    public boolean isIs24() {
        return is24;
    }

    public void setIs24(boolean is24) {
        this.is24 = is24;
        mPref.edit().putBoolean("pref_format", is24).commit();
    }

    public String getFormatName() {
        return formatName;
    }

    public void setFormatName(String formatName) {
        this.formatName = formatName;
        mPref.edit().putString("pref_dateFormat", formatName).commit();
    }

    public int getBgId() {
        return bgId;
    }

    public void setStatusColor(int color) {
        statusBarBgColor = color;
        mPref.edit().putInt("pref_status_bg_color", statusBarBgColor).commit();
    }

    public int getStatusBgColor() {
        return statusBarBgColor;
    }

    public void setPasscodeThemeColor(int color) {
        passcodeThemeColor = color;
        mPref.edit().putInt("pref_passcodeThemeColor", passcodeThemeColor).commit();
    }

    public int getPasscodeThemeColor() {
        return passcodeThemeColor;
    }

    public void setBgId(int bgId) 
    {
        this.bgId = bgId;
        this.bg_path = null;

        mPref.edit().putInt("pref_bg", bgId).putString("pref_bg_path", bg_path).commit();

        ImageHelper.loadCache(context, bgId);
    }

    public int getAnimSpeed() {
        return animSpeed;
    }

    public void setAnimSpeed(int animSpeed) {
        this.animSpeed = animSpeed;
        mPref.edit().putInt("pref_auto_theme_color_speed", this.animSpeed).commit();
    }

    public String getBgIdPath() {
        return bg_path;
    }

    public void setBgPath(String bgIdPath) 
    {
        this.bg_path = bgIdPath;
        mPref.edit().putString("pref_bg_path", bgIdPath).commit();

        ImageHelper.loadCache(context, bgIdPath);
    }

    public boolean isCustomText() {
        return isCustomText;
    }

    public void setCustomTextEnable(boolean isCustomText) {
        this.isCustomText = isCustomText;
        mPref.edit().putBoolean("pref_key_status", isCustomText).commit();
    }

    public String getLockScreenText() {
        return lockScreenText;
    }

    public void setCustomText(String text) {
        this.lockScreenText = text;
        mPref.edit().putString("pref_lock_screen_text", text).commit();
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
        mPref.edit().putInt("pref_dateTextColor", dateTextColor).commit();
    }

    public void setTimeTextColor(int timeTextColor) {
        this.timeTextColor = timeTextColor;
        mPref.edit().putInt("pref_timeTextColor", timeTextColor).commit();
    }

    public void setStatusTextColor(int statusTextColor) {
        this.statusTextColor = statusTextColor;
        mPref.edit().putInt("pref_statusTextColor", statusTextColor).commit();
    }

    public int getLockTextColor() {
        return lockTextColor;
    }

    public void setLockTextColor(int lockTextColor) {
        this.lockTextColor = lockTextColor;
        mPref.edit().putInt("pref_lockTextColor", lockTextColor).commit();
    }

    public boolean isAutoColor() {
        return isAutoTheme;
    }

    public void setAutoColor(boolean isAutoColor) {
        this.isAutoTheme = isAutoColor;
        mPref.edit().putBoolean("pref_auto_theme_color", isAutoTheme).commit();
    }

    public boolean isRandomLock() {
        return isRandomLock;
    }

    public void setRandomLock(boolean isRandom) {
        this.isRandomLock = isRandom;
        mPref.edit().putBoolean("pref_isRandomLock", isRandom).commit();
    }

    public String getPinPassword() {
        return pinPassword;
    }

    public void setPinPassword(String pinPassword) {
        this.pinPassword = pinPassword;
        mPref.edit().putString("pref_passcode", pinPassword).commit();
    }

    public boolean isPatternHidden() {
        return false;
    }

    public char[] getPattern()
    {
        String pattern = mPref.getString("pref_pattern", null);
        if (pattern != null) {
            return pattern.toCharArray();
        }
        return null;
    }

    public void setPattern(char[] pattern)
    {
        String pt = null;
        if (pattern != null) {
            pt = new String(pattern);
        }
        mPref.edit().putString("pref_pattern", pt).commit();
    }

    public boolean isNotificationEnabled() {
        return isNotification;
    }

    public boolean canUserFingerprint()
    {
        return userFingerprint;
    }

    public void setCanUserFingerprint(boolean byFingerpint) {
        userFingerprint = byFingerpint;
        mPref.edit().putBoolean("pref_use_fingerprint", userFingerprint).commit();
    }
}
