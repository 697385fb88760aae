// Stand-in for the weex view helpers: screen size from the display metrics.
package com.taobao.weex.utils;

import android.content.Context;

public class WXViewUtils {
    public static int getScreenWidth(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Pixels of a length in weex units (750 across the screen). */
    public static float getRealPxByWidth(float weexSize) {
        return weexSize * android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels / 750f;
    }

    /** Weex units of a length in pixels, for a screen customViewport units across. */
    public static float getWeexPxByReal(float realPx, int customViewport) {
        return realPx * customViewport / android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
    }
}
