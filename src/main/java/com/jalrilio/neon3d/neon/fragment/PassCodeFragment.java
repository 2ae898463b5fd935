/*
 * Shows a PIN pad and compares each entry with the PIN saved in PSecureActivity's preferences. A
 * match reports onVerified(true), and a mismatch shows an error while the pad waits for another
 * try. Cancel finishes the activity.
 */
package com.jalrilio.neon3d.neon.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrilio.neon3d.neon.PSecureActivity;
import com.jalrilio.neon3d.neon.R;
import com.jalrilio.neon3d.neon.widget.PasscodeView;

/**
 * Asks for the saved PIN before the secure settings open.
 */
public class PassCodeFragment extends Fragment implements PasscodeView.OnPasscodeListener {
    private PasscodeView mPad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPad = PasscodeView.fromXml(getActivity(), container);
        mPad.setOnPasscodeListener(this);
        return mPad;
    }

    @Override
    public void onPasscode(String code) {
        PSecureActivity activity = (PSecureActivity) getActivity();
        // Calling equals on the entered code means a null saved PIN gives a mismatch rather than
        // an exception.
        if (code.equals(activity.getAppPreference().getPinPassword())) {
            activity.onVerified(true);
        } else {
            mPad.showError(getString(R.string.secure_wrong_pin));
        }
    }

    @Override
    public void onCancel() {
        getActivity().finish();
    }
}
