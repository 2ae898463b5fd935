/*
 * Binds the secure-lock settings to PSecureActivity's preferences. The random-keypad switch writes
 * its value straight away. A PIN or Pattern tap hands off to the activity's creation flow, while
 * None is applied at once and the radio group is refreshed from the saved style.
 */
package com.jalrilio.neon3d.neon.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.jalrilio.neon3d.neon.PSecureActivity;
import com.jalrilio.neon3d.neon.R;
import com.jalrilio.neon3d.neon.common.PreferencesHelper;

/**
 * Secure lock settings: the lock style (None, PIN, Pattern) and the random keypad.
 */
public class PrivacyFragment extends Fragment implements View.OnClickListener {
    private RadioGroup mStyle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_privacy, container, false);
        mStyle = (RadioGroup) root.findViewById(R.id.privacy_style);
        // Click listeners on each button fire even when the tapped button is already checked, so
        // PIN or Pattern can be recreated.
        root.findViewById(R.id.privacy_none).setOnClickListener(this);
        root.findViewById(R.id.privacy_pin).setOnClickListener(this);
        root.findViewById(R.id.privacy_pattern).setOnClickListener(this);
        CompoundButton random = (CompoundButton) root.findViewById(R.id.privacy_random);
        // Set before the listener is attached, so loading the saved value does not write it back.
        random.setChecked(pref().isRandomLock());
        random.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                pref().setRandomLock(isChecked);
            }
        });
        updateStyle();
        return root;
    }

    private PreferencesHelper pref() {
        return ((PSecureActivity) getActivity()).getAppPreference();
    }

    private void updateStyle() {
        int style = pref().getLockStyle();
        // Saved style 0 is PIN and 1 is Pattern; any other value, such as 2, shows None.
        mStyle.check(style == 0 ? R.id.privacy_pin : style == 1 ? R.id.privacy_pattern : R.id.privacy_none);
    }

    @Override
    public void onClick(View v) {
        PSecureActivity activity = (PSecureActivity) getActivity();
        int id = v.getId();
        if (id == R.id.privacy_pin) {
            activity.setPin();
        } else if (id == R.id.privacy_pattern) {
            activity.setPattern();
        } else {
            activity.setNone();
            // Re-reading the saved style makes the group match whatever setNone stored.
            updateStyle();
        }
    }
}
