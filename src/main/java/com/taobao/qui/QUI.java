/*
 * Static helpers that read a context's resources to convert dp and sp to pixels, report the
 * display size, classify the screen size and look up the status bar height. Each call reads the
 * current resources, so results follow configuration changes such as rotation.
 */
package com.taobao.qui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 组件库的尺寸工具: dp/sp 换算、屏幕尺寸、状态栏高度
 */
public class QUI {

    public static int dp2px(Context context, float dp) {
        // Rounds the float result to the nearest pixel: 10 dp at density 2.75 is 27.5, which
        // becomes 28.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int sp2px(Context context, float sp) {
        // The sp unit also scales by the user's font size setting, so the result can exceed dp2px
        // for the same number.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * The display size in pixels (x = width, y = height).
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Tablets and other large screens (screen layout size large or bigger).
     */
    public static boolean isLargeScreen(Context context) {
        // Masks out the size bits. The size constants rise from small through normal and large to
        // xlarge, so large and xlarge pass and the others fail.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimen by name; an id of 0 means not found, and 0 is then returned.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
