/*
 * Collects the string keys that name the app's settings, so every class that implements or
 * references this interface reads and writes each setting under one spelling.
 */
package com.jalrilio.neon3d.neon.common;

public interface PrefConstants {
    /**
     * The string values, not the constant names, identify each setting, and several differ from
     * their names, such as _P_KEY_IS_LOCKNAME holding "pref_key_status". Editing a value makes any
     * setting saved under the old string unreachable through this constant.
     */
    String _P_KEY_LOCK = "pref_lock";
    String _P_KEY_SHOW_NOTIFICATION = "pref_show_notification";
    String _P_KEY_CUSTOM_STATUS = "pref_custom_status_bar";
    String _P_KEY_PASSCODE = "pref_passcode";
    String _P_KEY_PATTERN = "pref_pattern";
    String _P_KEY_TEXT_LOCKNAME = "pref_lock_screen_text";
    String _P_KEY_HOMEKEY = "pref_lock_homekey";
    String _P_KEY_VIBRATE = "pref_vibrate";
    String _P_KEY_SOUND = "pref_sound";
    String _P_KEY_DATE_FORMAT = "pref_dateFormat";
    String _P_KEY_FORMAT_24 = "pref_format";
    String _P_KEY_TEXT_SLIDER_LOCK = "pref_lock_slider";
    String _P_KEY_USERFINGER = "pref_use_fingerprint";
    String _P_KEY_PIN_LOCK = "pref_pin_lock_screen";
    String _P_KEY_RANDOM_LOCK = "pref_isRandomLock";
    String _P_KEY_SHOW_STATUS_BAR = "pref_show_status_bar";
    String _P_KEY_STATUS_COLOR = "pref_status_bg_color";
    String _P_KEY_COLOR_DATE = "pref_dateTextColor";
    String _P_KEY_COLOR_TIME = "pref_timeTextColor";
    String _P_KEY_COLOR_LOCKBTN_TEXT = "pref_lockTextColor";
    String _P_KEY_COLOR_STATUS_TEXT = "pref_statusTextColor";
    String _P_KEY_COLOR_THEMEPASSCODE = "pref_passcodeThemeColor";
    String _P_KEY_CAMERA = "pref_key_camera";
    String _P_KEY_BG = "pref_bg";
    String _P_KEY_BG_PATH = "pref_bg_path";
    String _P_KEY_IS_LOCKNAME = "pref_key_status";
    String _P_KEY_EMERGENCY = "pref_emergency_exit";
    String _P_KEY_SECURESTYLE = "pref_sec_lock_style";
    String _P_KEY_THEME_COLOR = "pref_auto_theme_color";
    String _P_KEY_THEME_COLOR_SPEED = "pref_auto_theme_color_speed";
}
