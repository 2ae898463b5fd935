/*
 * Loads typefaces from the assets "fonts/" folder and caches them by file name in a static map, so
 * each font is created only once per process. Any exception makes the method return null, and
 * failed loads are not cached, so they are tried again on the next call.
 */
package com.jalrilio.neon3d.neon.common;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;

public class TypefaceHelper 
{
    private static final SimpleArrayMap<String, Typeface> cache = new SimpleArrayMap<String, Typeface>();

    @Nullable
    public static Typeface get(Context c, String name)
    {
        try
        {
            // Locking the map makes the check and the insert a single step when several threads
            // ask for the same font.
            synchronized (cache)
            {
                if (!cache.containsKey(name))
                {
                    Typeface t = Typeface.createFromAsset(c.getAssets(), "fonts/"+name);
                    cache.put(name, t);
                    return t;
                }
                return cache.get(name);
            }
        }
        catch (Exception ignored) {}
        return null;
    }
}
