/*
 * Reads the display metrics from the context's resources on every call. It returns the density,
 * the screen size in pixels, or a pixel length converted to dips.
 */
package com.taobao.windmill.rt.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen metrics for the runtime's environment and for sizing views.
 */
public class WMViewUtil {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * This returns the same density value as getScreenDensity.
     */
    public static float getPixelRatio(Context context) {
        return metrics(context).density;
    }

    public static float getScreenDensity(Context context) {
        return metrics(context).density;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int px2dip(Context context, float px) {
        // Adding 0.5 before truncating rounds a positive result to the nearest dip. For example,
        // 50px at density 3 gives 16.67 + 0.5, which truncates to 17.
        return (int) (px / metrics(context).density + 0.5f);
    }
}
