/*
 * Detects the device manufacturer and, for a fixed set of manufacturers, checks whether their
 * system screens for background running or auto start can be resolved, optionally opening them.
 * isAdvance picks a branch by comparing Build.MANUFACTURER case-insensitively, tests each known
 * screen with isIntentExist, and launches it through startActivity when doAction is true. Its
 * integer result is then passed to getTitle and getMessage, which choose prompt text for the same
 * manufacturer and result code.
 */
package com.jalrilio.neon3d.neon.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

public class MobileInfoUtils {

    /**
     * The manufacturer is read again on every call rather than cached, and callers compare it with
     * equalsIgnoreCase, so differences in letter case do not matter.
     */
    private static String getMobileType() {
        return Build.MANUFACTURER;
    }

    /**
     * Only checks that some activity resolves for the intent, using resolveActivity with no flags,
     * and starts nothing; a null intent counts as absent.
     */
    public static boolean isIntentExist(Context context, Intent intent) {
        if (intent != null) {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.resolveActivity(intent, 0) != null;
        }
        return false;
    }

    /**
     * Any exception from launching is swallowed, so a screen that resolves but cannot be started
     * yields false instead of crashing the caller. isAdvance ignores this return value, so its
     * result code reflects resolution, not a successful launch.
     */
    public static boolean startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Behaves like the Context overload, returning false on any exception thrown by the launch.
     */
    public static boolean startActivity(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivity(intent);
            return true;

        } catch (Exception e) {
            return false;
        }

    }

    //ret int -1: unknown manufacturer 0: cant jump 1: can jump 2:can jump but only go control panel 3: can go detail
    public static int isAdvance(Activity activity, boolean doAction) {
        // One Intent is reused throughout a branch: setComponent replaces the target for each
        // later check, while addFlags only adds the same NEW_TASK flag again.
        Intent intent = new Intent();
        // Two screens are probed in order, and a hit on the second overrides the first. If the
        // first is missing and the second is present, the result is 2. With doAction and both
        // present, both are launched one after the other, leaving the second on top.
        if (getMobileType().equalsIgnoreCase("HUAWEI")) {
            ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(comp);
            int ret1;
            int ret2;
            if (isIntentExist(activity, intent)) {
                ret1 = 1;
                if (doAction) {
                    startActivity(activity, intent, 1);
                }
            } else {
                ret1 = 0;
            }

            ComponentName comp2 = ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(comp2);

            if (isIntentExist(activity, intent)) {
                ret2 = 2;
                if (doAction) {
                    startActivity(activity, intent);
                }
            } else {
                ret2 = ret1;
            }



            return ret2;


        } else if (getMobileType().equalsIgnoreCase("Xiaomi")) {
            // Single-screen branches like this one return 1 when the screen resolves and 0
            // otherwise.
            ComponentName comp = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(comp);
            if (isIntentExist(activity, intent)) {
                if (doAction) {
                    startActivity(activity, intent);
                }
                return 1;
            }
            return 0;

        } else if (getMobileType().equalsIgnoreCase("Letv")) {
            // This branch targets an action string instead of an explicit component, so any
            // installed activity declaring that action satisfies the check.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("com.letv.android.permissionautoboot");
            if (isIntentExist(activity, intent)) {
                if (doAction) {
                    startActivity(activity, intent);
                }
                return 1;
            }
            return 0;

        } else if (getMobileType().equalsIgnoreCase("samsung")) {
            // Three screens are checked in turn, each later hit overriding the earlier result. For
            // example, with the first and third present and the second missing, ret1 = 1, then
            // ret2 = 1, then ret3 = 3. With doAction, every resolved screen is launched, so up to
            // three activities may open in sequence.
            int ret1;
            int ret2;
            int ret3;
            ComponentName comp = new ComponentName("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.ram.AutoRunActivity ");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(comp);
            if (isIntentExist(activity, intent)) {
                ret1 = 1;
                if (doAction) {
                    startActivity(activity, intent);
                }
            } else {
                ret1 = 0;
            }


            ComponentName comp2 = ComponentName.unflattenFromString("com.samsung.android.sm/.ui.ram.RamActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(comp2);

            if (isIntentExist(activity, intent)) {
                ret2 = 2;
                if (doAction) {
                    startActivity(activity, intent);
                }
            } else {
                ret2 = ret1;
            }

            ComponentName comp3 = ComponentName.unflattenFromString("com.samsung.android.sm /.app.dashboard.SmartManagerDashBoardActivity ");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(comp3);

            if (isIntentExist(activity, intent)) {
                ret3 = 3;
                if (doAction) {
                    startActivity(activity, intent);
                }
            } else {
                ret3 = ret2;
            }



            return ret3;


        } else if (getMobileType().equalsIgnoreCase("vivo")) {
            ComponentName comp = ComponentName.unflattenFromString("com.iqoo.secure/.safeguard.PurviewTabActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(comp);
            if (isIntentExist(activity, intent)) {
                if (doAction) {
                    startActivity(activity, intent);
                }
                return 1;
            }
            return 0;

        } else if (getMobileType().equalsIgnoreCase("Meizu")) {
            // A hit on the second screen here also yields 1, so this branch only ever returns 0 or
            // 1.
            int ret1;
            int ret2;
            ComponentName comp = ComponentName.unflattenFromString("com.meizu.safe/.permission.PermissionMainActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(comp);

            if (isIntentExist(activity, intent)) {
                ret1 = 1;
                if (doAction) {
                    startActivity(activity, intent);
                }
            } else {
                ret1 = 0;
            }
            ComponentName comp2 = ComponentName.unflattenFromString("com.meizu.safe/.permission.SmartBGActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(comp2);
            if (isIntentExist(activity, intent)) {
                ret2 = 1;
                if (doAction) {
                    startActivity(activity, intent);
                }
            } else {
                ret2 = ret1;
            }



            return ret2;


        } else if (getMobileType().equalsIgnoreCase("OPPO")) {
            ComponentName comp = ComponentName.unflattenFromString("com.oppo.safe/.permission.startup.StartupAppListActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(comp);
            if (isIntentExist(activity, intent)) {
                if (doAction) {
                    startActivity(activity, intent);
                }
                return 1;
            }
            return 0;

        } else if (getMobileType().equalsIgnoreCase("ulong") ) {
            ComponentName comp = new ComponentName("com.yulong.android.coolsafe", ".ui.activity.autorun.AutoRunListActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(comp);
            if (isIntentExist(activity, intent)) {
                if (doAction) {
                    startActivity(activity, intent);
                }
                return 1;
            }
            return 0;

        } else {
            // A manufacturer not matched above gets -1 without any probing or launching.
            return -1;
        }
    }

    /**
     * Result 0 always gets the generic title. For the first-checked manufacturer, 1 gets the
     * single-setting title and any other code, such as 2, the combined one. A result of -1 and all
     * other manufacturers fall through to the generic text.
     */
    public static String getTitle(int resultId) {
        if (resultId == 0) {
            return "Enable app to run in backgound";
        }
        String type = getMobileType();
        if (type.equalsIgnoreCase("HUAWEI"))
            return resultId == 1 ? "Enable App in Protected Apps" : "Activate Protected Apps & Auto Start";
        else if (type.equalsIgnoreCase("Xiaomi"))
            return "Activate Auto Start";
        else
            return "Enable App to run in backgound";

    }

    /**
     * Selects the body text the same way getTitle selects the title, except that a second
     * manufacturer shares the auto start message. A result of -1 and unmatched manufacturers get
     * the same generic text as result 0.
     */
    public static String getMessage(int resultId) {
        if (resultId == 0) {
            return "System may kill Lock Screen App,Please allow this app to run in background to secure your device from Snoopers,Ignore if already enabled";
        }
        String type = getMobileType();
        if (type.equalsIgnoreCase("HUAWEI"))
            return resultId == 1 ? "Lock screen requires to be enabled in 'Protected Apps' to function properly" : " Lock screen requires to be enabled in 'Protected Apps'  & Allow app to 'Auto start' to function properly";
        else if (type.equalsIgnoreCase("Xiaomi") || type.equalsIgnoreCase("OPPO"))
            return "System may kill Lock Screen App,Please allow this auto start app to run in background to secure your device from Snoopers";
        else
            return "System may kill Lock Screen App,Please allow this app to run in background to secure your device from Snoopers,Ignore if already enabled";

    }
}
