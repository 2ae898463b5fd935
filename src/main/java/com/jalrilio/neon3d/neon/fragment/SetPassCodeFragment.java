/*
 * Takes a new PIN in two entries on one pad, retitling it between steps. Matching entries are
 * saved and reported to PSecureActivity as style 0. A mismatch clears the first entry and starts
 * over, and cancel is passed to the activity.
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
 * Creates a PIN: entered twice, saved when both match.
 */
public class SetPassCodeFragment extends Fragment implements PasscodeView.OnPasscodeListener {
    private PasscodeView mPad;
    /**
     * Null while waiting for the first entry; afterwards it holds that entry until the
     * confirmation.
     */
    private String mFirst;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPad = PasscodeView.fromXml(getActivity(), container);
        mPad.setTitle(R.string.secure_enter_new_pin);
        mPad.setOnPasscodeListener(this);
        return mPad;
    }

    @Override
    public void onPasscode(String code) {
        // Example: "1234" is stored first; "1234" again saves it, while "1243" clears both and
        // starts over with an error.
        if (mFirst == null) {
            mFirst = code;
            mPad.setTitle(R.string.secure_confirm_pin);
        } else if (mFirst.equals(code)) {
            PSecureActivity activity = (PSecureActivity) getActivity();
            activity.getAppPreference().setPinPassword(code);
            // Style 0 is PIN, matching the mapping in PrivacyFragment.
            activity.onLockCreated(0);
        } else {
            mFirst = null;
            mPad.setTitle(R.string.secure_enter_new_pin);
            mPad.showError(getString(R.string.secure_pin_mismatch));
        }
    }

    @Override
    public void onCancel() {
        ((PSecureActivity) getActivity()).onLockCreateCancelled();
    }
}
