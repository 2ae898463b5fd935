// Stand-in for the Reprint fingerprint library, which no registry here serves: why a scan failed.
package com.github.ajalt.reprint;

public enum AuthenticationFailureReason {
    AUTHENTICATION_FAILED, TIMEOUT, HARDWARE_UNAVAILABLE, NO_FINGERPRINTS_REGISTERED, LOCKED_OUT, UNKNOWN
}
