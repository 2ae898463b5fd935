/*
 * Takes all its behaviour from PWallpaperActivity.
 */
package com.jalrilio.neon3d.neon;

public class WallpaperActivity extends PWallpaperActivity {
}
