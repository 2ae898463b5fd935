/*
 * Takes a new pattern drawn twice on the pattern pad, retitling it between steps. Matching
 * drawings are saved and reported to PSecureActivity as style 1. A mismatch clears the first
 * drawing and starts over. The layout's cancel button is made visible and passes cancellation to
 * the activity.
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
 * Creates a pattern: drawn twice, saved when both match.
 */
public class SetPatternLockFragment extends Fragment implements PatternLocker.OnPatternListener,
        View.OnClickListener {
    private PatternLocker mLocker;
    /**
     * Null until the first drawing; afterwards it holds that drawing until the confirmation.
     */
    private char[] mFirst;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLocker = PatternLocker.fromXml(getActivity(), null);
        mLocker.setTitle(R.string.secure_new_pattern);
        mLocker.setOnPatternListener(this);
        View cancel = mLocker.findViewById(R.id.pattern_cancel);
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(this);
        return mLocker;
    }

    @Override
    public void onPattern(char[] pattern) {
        if (mFirst == null) {
            // Keeps the array reference it was given; the comparison below checks contents, not
            // identity.
            mFirst = pattern;
            mLocker.setTitle(R.string.secure_confirm_pattern);
        } else if (Arrays.equals(mFirst, pattern)) {
            PSecureActivity activity = (PSecureActivity) getActivity();
            activity.getAppPreference().setPattern(pattern);
            // Style 1 is Pattern, matching the mapping in PrivacyFragment.
            activity.onLockCreated(1);
        } else {
            // Clearing the first drawing means a mismatch requires both drawings again.
            mFirst = null;
            mLocker.setTitle(R.string.secure_new_pattern);
            mLocker.showError(getString(R.string.secure_pattern_mismatch));
        }
    }

    @Override
    public void onClick(View v) {
        ((PSecureActivity) getActivity()).onLockCreateCancelled();
    }
}
