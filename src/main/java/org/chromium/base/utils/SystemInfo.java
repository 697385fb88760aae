/*
 * Caches screen width and height in pixels, density and processor count in static fields when
 * setup gets a Context. A null context leaves the earlier values, which are all zero before the
 * first setup.
 */
package org.chromium.base.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Device facts the engine reads after startup: screen size and density, processor count.
 */
public class SystemInfo {
    private static int sScreenWidth;
    private static int sScreenHeight;
    private static float sDensity;
    private static int sProcessorCount;

    private SystemInfo() {
    }

    public static void setup(Context context) {
        if (context == null) return;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        sScreenWidth = metrics.widthPixels;
        sScreenHeight = metrics.heightPixels;
        sDensity = metrics.density;
        sProcessorCount = Runtime.getRuntime().availableProcessors();
    }
}
