/*
 * Takes all its behaviour from PSecureActivity.
 */
package com.jalrilio.neon3d.neon;

public class SecureActivity extends PSecureActivity {
}
