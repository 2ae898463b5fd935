// Stand-in for the Reprint fingerprint library, which no registry here serves: how a scan ends.
package com.github.ajalt.reprint;

public interface AuthenticationListener {
    void onSuccess(int moduleTag);

    void onFailure(AuthenticationFailureReason failureReason, boolean fatal, CharSequence errorMessage, int moduleTag, int errorCode);
}
