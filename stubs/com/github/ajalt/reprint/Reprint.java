// Stand-in for the Reprint fingerprint library, which no registry here serves: its static entry points, run by the last MarshmallowReprintModule built.
package com.github.ajalt.reprint;

import android.os.CancellationSignal;

public class Reprint {
    static MarshmallowReprintModule module;
    private static CancellationSignal sCancel;

    public static boolean isHardwarePresent() {
        return module != null && module.isHardwarePresent();
    }

    public static boolean hasFingerprintRegistered() {
        return module != null && module.hasFingerprintRegistered();
    }

    public static void authenticate(AuthenticationListener listener) {
        sCancel = new CancellationSignal();
        module.authenticate(sCancel, listener);
    }

    public static void cancelAuthentication() {
        if (sCancel != null) {
            sCancel.cancel();
            sCancel = null;
        }
    }
}
