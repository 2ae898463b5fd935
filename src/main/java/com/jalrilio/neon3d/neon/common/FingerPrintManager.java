/*
 * Runs fingerprint authentication through the Reprint library and reports the outcome to an
 * IFingerCallback. Errors go to showError and are cleared by onReset 1.6 seconds later, and
 * success goes to onAuthenticated. isPermitted is computed once at construction by
 * canUseFingerprint. The running flag blocks a second authenticate call while one is pending, and
 * is cleared on each result or by stopListener. init and onResume start the same scan, and a
 * timeout result finishes the host activity.
 */
package com.jalrilio.neon3d.neon.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.jalrilio.neon3d.neon.R;
import com.github.ajalt.reprint.AuthenticationFailureReason;
import com.github.ajalt.reprint.AuthenticationListener;
import com.github.ajalt.reprint.MarshmallowReprintModule;
import com.github.ajalt.reprint.Reprint;
import com.github.ajalt.reprint.ReprintInternal;
import com.github.ajalt.reprint.SpassReprintModule;

public class FingerPrintManager {
    /**
     * Delay in milliseconds between showing an error and the onReset callback.
     */
    private static final long ERROR_TIMEOUT_MILLIS = 1600;
    /**
     * Bound to the main looper, so the delayed reset runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private final IFingerCallback mCallback;
    private Activity mActivity;
    boolean running = false;
    /**
     * Fixed when the object is built, so a permission granted later is seen only by a new
     * instance.
     */
    private final boolean isPermitted;

    public FingerPrintManager(Activity activity, IFingerCallback callback) {
        mCallback = callback;
        mActivity = activity;
        isPermitted = canUseFingerprint(activity);
    }

    private Runnable mResetErrorTextRunnable = new Runnable() {
        @Override
        public void run() {
            mCallback.onReset();
        }
    };

    /**
     * Also requires API 23 or newer, so on API 17 to 22 this is false even when canUseFingerprint
     * returned true through the Spass module.
     */
    public boolean isFingerprintAuthAvailable() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                && isPermitted
                && Reprint.isHardwarePresent()
                && Reprint.hasFingerprintRegistered();
    }

    public void onResume() {
        // Same flow as init; a scan already running is left alone, and the toast shows only
        // without fingerprint support.
        boolean available = isFingerprintAuthAvailable();
        if (available && !running) {
            running = true;
            Reprint.authenticate(new AuthenticationListener() {
                @Override
                public void onSuccess(int moduleTag) {
                    running = false;
                    onAuthenticationSucceeded();
                }

                @Override
                public void onFailure(AuthenticationFailureReason failureReason, boolean fatal,
                                      CharSequence errorMessage, int moduleTag, int errorCode) {
                    running = false;
                    // A fingerprint that is not recognized gets a fixed message. A timeout shows
                    // the library's message and closes the activity. Every other failure shows the
                    // library's message only.
                    if (failureReason == AuthenticationFailureReason.AUTHENTICATION_FAILED) {
                        onAuthenticationFailed();
                    } else if (failureReason == AuthenticationFailureReason.TIMEOUT) {
                        showError(errorMessage);
                        // Any exception thrown while finishing the activity is swallowed, so the
                        // failure callback still completes.
                        try {
                            mActivity.finish();
                        } catch (Exception ignored) {
                        }
                    } else {
                        showError(errorMessage);
                    }

                }
            });

        } else if (!available) {
            Toast.makeText(mActivity, R.string.fingerprint_not_supporting, Toast.LENGTH_LONG).show();
        }
    }

    public void init() {
        if (isFingerprintAuthAvailable()) {
            // A scan already in progress is left running with no toast, unlike the unavailable
            // case below.
            if (running) return;
            running = true;
            Reprint.authenticate(new AuthenticationListener() {
                @Override
                public void onSuccess(int moduleTag) {
                    running = false;
                    onAuthenticationSucceeded();
                }

                @Override
                public void onFailure(AuthenticationFailureReason failureReason, boolean fatal,
                                      CharSequence errorMessage, int moduleTag, int errorCode) {
                    running = false;
                    if (failureReason == AuthenticationFailureReason.AUTHENTICATION_FAILED) {
                        onAuthenticationFailed();
                    } else if (failureReason == AuthenticationFailureReason.TIMEOUT) {
                        showError(errorMessage);
                        try {
                            mActivity.finish();
                        } catch (Exception ignored) {
                        }
                    } else {
                        showError(errorMessage);
                    }
                }
            });

        } else {
            Toast.makeText(mActivity, R.string.fingerprint_not_supporting, Toast.LENGTH_LONG).show();
        }
    }

    public void stopListener() {
        // Cancels only when this instance started a scan that has not yet reported back.
        if (running) {
            running = false;
            Reprint.cancelAuthentication();
        }
    }


    public void onAuthenticationFailed() {
        showError(mActivity.getResources().getString(R.string.fingerprint_not_recognized));
    }

    private void showError(CharSequence error) {
        mCallback.showError(error);
        // Removing before posting restarts the reset window on each error. Errors at 0 s and 1.0 s
        // produce a single reset at 2.6 s.
        mHandler.removeCallbacks(mResetErrorTextRunnable);
        mHandler.postDelayed(mResetErrorTextRunnable, ERROR_TIMEOUT_MILLIS);
    }

    public void onAuthenticationSucceeded() {
        // The pending reset is dropped so onReset does not fire after a successful authentication.
        mHandler.removeCallbacks(mResetErrorTextRunnable);
        mCallback.onAuthenticated();
    }

    public interface IFingerCallback {

        void onReset();

        void onAuthenticated();

        void showError(CharSequence error);
    }

    /**
     * Below API 17 this returns false. From 17 to 22 it asks the Spass module. From 23 up it first
     * requires the USE_FINGERPRINT permission, then asks the Marshmallow module. In both module
     * cases, hardware must be present with a fingerprint enrolled, and any exception while
     * building or querying the module yields false.
     */
    public static boolean canUseFingerprint(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return false;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                SpassReprintModule spassReprintModule = new SpassReprintModule(context, ReprintInternal.NULL_LOGGER);
                return spassReprintModule.isHardwarePresent() && spassReprintModule.hasFingerprintRegistered();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            final boolean hasFingerPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED;
            if (!hasFingerPermission) return false;
            try {
                MarshmallowReprintModule marshmallowReprintModule = new MarshmallowReprintModule(context, ReprintInternal.NULL_LOGGER);
                return marshmallowReprintModule.isHardwarePresent() && marshmallowReprintModule.hasFingerprintRegistered();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }
}
