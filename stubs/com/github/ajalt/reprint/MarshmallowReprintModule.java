// Stand-in for the Reprint fingerprint library, which no registry here serves: the API 23+ module, handing on to the platform FingerprintManager.
package com.github.ajalt.reprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

@SuppressWarnings("deprecation")
public class MarshmallowReprintModule {
    public static final int TAG = 1;
    private final FingerprintManager mManager;
    private final ReprintInternal.Logger mLogger;

    public MarshmallowReprintModule(Context context, ReprintInternal.Logger logger) {
        mManager = context.getSystemService(FingerprintManager.class);
        mLogger = logger;
        // No Reprint.initialize in this app: the latest module built is the one Reprint uses.
        Reprint.module = this;
    }

    public boolean isHardwarePresent() {
        return mManager != null && mManager.isHardwareDetected();
    }

    public boolean hasFingerprintRegistered() {
        return mManager != null && mManager.hasEnrolledFingerprints();
    }

    void authenticate(CancellationSignal signal, final AuthenticationListener listener) {
        // No onAuthenticationHelp override, so platform help such as a partial scan never reaches
        // the listener; the Reprint library passes it on as a non-fatal failure.
        mManager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                listener.onSuccess(TAG);
            }

            @Override
            public void onAuthenticationFailed() {
                listener.onFailure(AuthenticationFailureReason.AUTHENTICATION_FAILED, false, "Fingerprint not recognized", TAG, 0);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                mLogger.log("fingerprint error " + errorCode + ": " + errString);
                // A cancel the app asked for is not a failure.
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) return;
                AuthenticationFailureReason reason;
                switch (errorCode) {
                    case FingerprintManager.FINGERPRINT_ERROR_TIMEOUT: reason = AuthenticationFailureReason.TIMEOUT; break;
                    case FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE: reason = AuthenticationFailureReason.HARDWARE_UNAVAILABLE; break;
                    case FingerprintManager.FINGERPRINT_ERROR_NO_FINGERPRINTS: reason = AuthenticationFailureReason.NO_FINGERPRINTS_REGISTERED; break;
                    case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
                    case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT: reason = AuthenticationFailureReason.LOCKED_OUT; break;
                    default: reason = AuthenticationFailureReason.UNKNOWN;
                }
                listener.onFailure(reason, true, errString, TAG, errorCode);
            }
        }, null);
    }
}
