/*
 * Runs the lock flow inside one frame. On first creation it either adds a verify fragment tagged
 * "VERIFY" when a secure lock is enabled, or goes straight to the settings fragment tagged
 * "SECURITY". The fragments call back into onVerified, setPattern, setPin, onLockCreated and
 * onLockCreateCancelled, which swap fragments by tag or finish the activity. The boolean "unlock"
 * intent extra decides whether a successful verify turns the lock off and returns RESULT_OK, or
 * opens the settings.
 */
package com.jalrilio.neon3d.neon;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.jalrilio.neon3d.neon.common.PreferencesHelper;
import com.jalrilio.neon3d.neon.fragment.PassCodeFragment;
import com.jalrilio.neon3d.neon.fragment.PatternLockFragment;
import com.jalrilio.neon3d.neon.fragment.PrivacyFragment;
import com.jalrilio.neon3d.neon.fragment.SetPassCodeFragment;
import com.jalrilio.neon3d.neon.fragment.SetPatternLockFragment;

public abstract class PSecureActivity extends Activity {

    private boolean isVerifyUnlock = false;

    private PreferencesHelper preferenceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);

        preferenceHelper = PreferencesHelper.getInstance(this);
        // Reloaded before the lock checks below read the stored style, PIN and enabled flag.
        preferenceHelper.reloadPref();
        // Defaults to false when the intent carries no "unlock" extra, so a successful verify then
        // leads to the settings screen.
        isVerifyUnlock = getIntent().getBooleanExtra("unlock", false);
        // After a configuration change the frame's fragments come back with the saved state.
        if (savedInstanceState != null)
            return;
        if (preferenceHelper.isSecuredLockEnabled()) {
            Fragment lockFragment = new PatternLockFragment();
            // The passcode screen is chosen only for style 0 with a stored PIN of exactly 4
            // characters. Any other case keeps the pattern screen, so style 0 with a 6-character
            // PIN still shows PatternLockFragment.
            if (preferenceHelper.getLockStyle() == 0 && preferenceHelper.getPinPassword().length() == 4)
                lockFragment = new PassCodeFragment();

            hide();
            getFragmentManager().beginTransaction().add(R.id.frame_content, lockFragment, "VERIFY").commit();
        } else {
            // With no lock there is nothing to verify, and passing false skips the unlock and
            // removal branch, so only the settings fragment is added.
            onVerified(false);

        }
    }

    public PreferencesHelper getAppPreference() {
        return preferenceHelper;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The action bar's home button is treated as back, then still passed on to the
            // superclass.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    private void hide() {

    }

    private void show() {


    }

    /**
     * Verified in unlock mode: broadcasts the disable action, clears the lock flag and finishes
     * with RESULT_OK. Verified otherwise: removes the verify fragment and adds settings. Not
     * verified (no lock set): only adds settings.
     */
    public void onVerified(boolean verified) {
        if (verified) {
            if (isVerifyUnlock) {
                // setPackage limits delivery of the disable broadcast to receivers inside this
                // app.
                sendBroadcast(new Intent(
                        "com.lock.DISABLE").setPackage(getPackageName()));
                preferenceHelper.setLockEnabled(false);
                setResult(RESULT_OK);
                overridePendingTransition(0, 0);
                finish();
                return;
            } else {
                Fragment fragment = getFragmentManager().findFragmentByTag("VERIFY");
                if (fragment != null)
                    getFragmentManager().beginTransaction().remove(fragment).commit();

            }
        }

        show();

        getFragmentManager().beginTransaction().add(R.id.frame_content, new PrivacyFragment(), "SECURITY")
                .commit();
    }

    public void onLockCreateCancelled() {
        finish();
    }

    public void setNone() {
        // Stores -1 as the style. onCreate picks the passcode screen only for style 0, so any
        // other value there gets the pattern screen.
        preferenceHelper.setLockStyle(-1);
    }

    /**
     * Clears both the verify and the settings fragments if present, so only the creation fragment
     * tagged "CREATE" occupies the frame.
     */
    public void setPattern() {
        Fragment fragment = getFragmentManager().findFragmentByTag("VERIFY");
        if (fragment != null)
            getFragmentManager().beginTransaction().remove(fragment).commit();

        Fragment securityFragment = getFragmentManager().findFragmentByTag("SECURITY");
        if (securityFragment != null)
            getFragmentManager().beginTransaction().remove(securityFragment).commit();

        Fragment lockFragment = new SetPatternLockFragment();
        getFragmentManager().beginTransaction().add(R.id.frame_content, lockFragment, "CREATE").commit();
    }

    public void setPin() {
        hide();
        Fragment fragment = getFragmentManager().findFragmentByTag("VERIFY");
        if (fragment != null)
            getFragmentManager().beginTransaction().remove(fragment).commit();

        Fragment securityFragment = getFragmentManager().findFragmentByTag("SECURITY");
        if (securityFragment != null)
            getFragmentManager().beginTransaction().remove(securityFragment).commit();

        Fragment lockFragment = new SetPassCodeFragment();
        getFragmentManager().beginTransaction().add(R.id.frame_content, lockFragment, "CREATE").commit();
    }

    /**
     * Only the style is stored here, then the activity closes.
     */
    public void onLockCreated(int lockStyle) {
        preferenceHelper.setLockStyle(lockStyle);

        finish();
    }
}
