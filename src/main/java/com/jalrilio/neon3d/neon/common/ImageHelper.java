/*
 * Builds Glide bitmap requests for the lock wallpaper, used both to warm the cache and to display
 * it. A request loads from a file path when one is given, otherwise from the bundled wallpaper
 * list by index. All public methods go through one private builder, so a preload and a later
 * display of the same source hit the same cache entry.
 */
package com.jalrilio.neon3d.neon.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.jalrilio.neon3d.neon.R;

import java.io.File;

public class ImageHelper {

    /**
     * Bundled wallpapers at indexes 0 to 9; an index outside that range falls back to index 0,
     * which is also the placeholder.
     */
    public static final int[] images = {
            R.drawable.lock_wallpaper_1, R.drawable.lock_wallpaper_2, R.drawable.lock_wallpaper_3,
            R.drawable.lock_wallpaper_4, R.drawable.lock_wallpaper_5, R.drawable.lock_wallpaper_6,
            R.drawable.lock_wallpaper_7, R.drawable.lock_wallpaper_8, R.drawable.lock_wallpaper_9,
            R.drawable.lock_wallpaper_10
    };

    // The single file holding the cropped custom wallpaper; only the crop writes it.
    public static File getCustomWallpaperFile(Context context) {
        return new File(context.getFilesDir(), "custom_wallpaper.jpg");
    }

    public static void loadCache(Context context, int resIndex) {
        request(context, null, resIndex).preload();
    }

    /**
     * The index 0 matters only when path is null or empty, and then the first bundled wallpaper is
     * loaded.
     */
    public static void loadCache(Context context, String path) {
        request(context, path, 0).preload();
    }

    /**
     * A saved path takes precedence over the saved wallpaper index.
     */
    public static void loadCache(Context context, PreferencesHelper pref) {
        request(context, pref.getBgPath(), pref.getBgId()).preload();
    }

    public static BitmapRequestBuilder<?, Bitmap> loadImageWithPlaceHolder(Context context, PreferencesHelper pref) {
        return request(context, pref.getBgPath(), pref.getBgId()).placeholder(images[0]);
    }

    // Built the same way for preload and display so both share one cache entry. A new crop
    // rewrites the same file, so its modification time keys the cache.
    private static BitmapRequestBuilder<?, Bitmap> request(Context context, String path, int resIndex) {
        // The application context ties the request to the app's lifecycle rather than to an
        // activity's.
        Context app = context.getApplicationContext();
        // TextUtils.isEmpty treats both null and "" as no path.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            // File.lastModified returns 0 for a missing file, so such a file still gets a fixed
            // signature.
            return Glide.with(app).load(file).asBitmap()
                    .signature(new StringSignature(String.valueOf(file.lastModified())));
        }
        // Example: an index of 10 or -1 loads images[0].
        if (resIndex < 0 || resIndex >= images.length)
            resIndex = 0;
        return Glide.with(app).load(images[resIndex]).asBitmap();
    }
}
