/*
 * Shows the pattern pad and compares each drawn pattern with the one saved in PSecureActivity's
 * preferences. A match reports onVerified(true), and a mismatch shows an error and waits for
 * another try.
 */
package com.jalrilio.neon3d.neon.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrilio.neon3d.neon.PSecureActivity;
import com.jalrilio.neon3d.neon.R;
import com.jalrilio.neon3d.neon.widget.PatternLocker;

import java.util.Arrays;

/**
 * Asks for the saved pattern before the secure settings open.
 */
public class PatternLockFragment extends Fragment implements PatternLocker.OnPatternListener {
    private PatternLocker mLocker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLocker = PatternLocker.fromXml(getActivity(), null);
        mLocker.setOnPatternListener(this);
        return mLocker;
    }

    @Override
    public void onPattern(char[] pattern) {
        PSecureActivity activity = (PSecureActivity) getActivity();
        // Arrays.equals compares element by element, and a null saved pattern never equals a drawn
        // one.
        if (Arrays.equals(pattern, activity.getAppPreference().getPattern())) {
            activity.onVerified(true);
        } else {
            mLocker.showError(getString(R.string.secure_wrong_pattern));
        }
    }
}
