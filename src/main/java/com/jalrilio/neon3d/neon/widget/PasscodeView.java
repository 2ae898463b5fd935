package com.jalrilio.neon3d.neon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalrilio.neon3d.neon.R;
import com.jalrilio.neon3d.neon.common.PreferencesHelper;
import com.jalrilio.neon3d.neon.lockscreen.Locker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 4-digit PIN pad. Without a listener it is the lock screen's PIN page: it checks the saved PIN,
 * unlocks on a match and runs fingerprint auth when enabled.
 */
public class PasscodeView extends LockPage implements View.OnClickListener {
    public interface OnPasscodeListener {
        void onPasscode(String code);

        void onCancel();
    }

    private static final int PIN_LENGTH = 4;
    // Ids of the digit keys, indexed by digit; a shuffled pad moves the ids with the digits
    private static final int[] DIGIT_IDS = {R.id.passcode_key_0, R.id.passcode_key_1,
            R.id.passcode_key_2, R.id.passcode_key_3, R.id.passcode_key_4, R.id.passcode_key_5,
            R.id.passcode_key_6, R.id.passcode_key_7, R.id.passcode_key_8, R.id.passcode_key_9};

    private final StringBuilder mCode = new StringBuilder();
    private TextView mTitle, mDots;
    private OnPasscodeListener mListener;

    public PasscodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static PasscodeView fromXml(Context context, ViewGroup parent) {
        return (PasscodeView) LayoutInflater.from(context).inflate(R.layout.layout_passcode, parent, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitle = (TextView) findViewById(R.id.passcode_title);
        mDots = (TextView) findViewById(R.id.passcode_dots);
        mMessage = (TextView) findViewById(R.id.passcode_message);
        // Keys in layout order (1..9, 0); all are found before any id changes
        Button[] keys = new Button[10];
        for (int i = 0; i < 10; i++) {
            keys[i] = (Button) findViewById(DIGIT_IDS[(i + 1) % 10]);
        }
        List<Integer> digits = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            digits.add((i + 1) % 10);
        }
        if (PreferencesHelper.getInstance(getContext()).isRandomLock()) {
            Collections.shuffle(digits);
        }
        for (int i = 0; i < 10; i++) {
            int d = digits.get(i);
            keys[i].setText(String.valueOf(d));
            keys[i].setId(DIGIT_IDS[d]);
            keys[i].setOnClickListener(this);
        }
        findViewById(R.id.passcode_cancel).setOnClickListener(this);
        findViewById(R.id.passcode_delete).setOnClickListener(this);
        updateDots();
    }

    public void setOnPasscodeListener(OnPasscodeListener listener) {
        mListener = listener;
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    @Override
    public void onClick(View v) {
        vibrate();
        mMessage.setText("");
        int id = v.getId();
        if (id == R.id.passcode_cancel) {
            mCode.setLength(0);
            updateDots();
            if (mListener != null) {
                mListener.onCancel();
            } else if (Locker.getInsntance() != null) {
                // Back to the clock page
                Locker.getInsntance().reset();
            }
            return;
        }
        if (id == R.id.passcode_delete) {
            if (mCode.length() > 0) mCode.setLength(mCode.length() - 1);
            updateDots();
            return;
        }
        mCode.append(((Button) v).getText());
        updateDots();
        if (mCode.length() < PIN_LENGTH) return;

        String code = mCode.toString();
        mCode.setLength(0);
        updateDots();
        if (mListener != null) {
            mListener.onPasscode(code);
        } else if (code.equals(PreferencesHelper.getInstance(getContext()).getPinPassword())) {
            onAuthenticated();
        } else {
            showError(getContext().getString(R.string.secure_wrong_pin));
        }
    }

    private void updateDots() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < PIN_LENGTH; i++) {
            s.append(i < mCode.length() ? '\u25CF' : '\u25CB');
        }
        mDots.setText(s);
    }

    @Override
    boolean isLockPage() {
        return mListener == null;
    }
}
