// Stand-in for the Reprint fingerprint library, which no registry here serves: Samsung's Pass SDK module (below API 23), whose SDK can't be had either: reports no hardware.
package com.github.ajalt.reprint;

import android.content.Context;

public class SpassReprintModule {
    public SpassReprintModule(Context context, ReprintInternal.Logger logger) {
    }

    public boolean isHardwarePresent() {
        return false;
    }

    public boolean hasFingerprintRegistered() {
        return false;
    }
}
