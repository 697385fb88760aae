package com.taobao.tao.flexbox.layoutmanager.util;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.taobao.tao.flexbox.layoutmanager.Util;

/**
 * Sizes and window helpers of the containers.
 */
public class ResUtil {
    /**
     * The width, in design units, that layout sizes of the older engine are given in.
     */
    private static final int DESIGN_WIDTH = 750;
    private static int screenWidth;

    public static void clearCache() {
        screenWidth = 0;
    }

    /**
     * The screen width in pixels (of the system's display metrics without a context).
     */
    public static int getScreenWidth(Context context) {
        if (screenWidth == 0) {
            screenWidth = (context != null ? context.getResources() : android.content.res.Resources.getSystem())
                    .getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    /**
     * A design size text ("32", "32px") in pixels.
     */
    public static int parseSize(Context context, String value) {
        String s = value.trim();
        if (s.endsWith("px")) {
            s = s.substring(0, s.length() - 2);
        }
        return Math.round(Float.parseFloat(s) * getScreenWidth(context) / DESIGN_WIDTH);
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenHeight() {
        return android.content.res.Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * A design size (750 across the screen) in pixels.
     */
    public static int toPx(Context context, int size) {
        return Math.round(size * (float) getScreenWidth(context) / DESIGN_WIDTH);
    }

    /**
     * Pixels in design units (750 across the screen).
     */
    public static float toStyleSize(Context context, float px) {
        return px * DESIGN_WIDTH / getScreenWidth(context);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int px2dp(Context context, int px) {
        return Math.round(px / getDensity(context));
    }

    /**
     * The app's drawable of a "./name.png" path, 0 when there is none.
     */
    public static int getResourceId(Context context, String path) {
        return getDrawableId(context, path);
    }

    /**
     * The color the ratio of the way from one color to another (0 gives from, 1 gives to), alpha
     * included.
     */
    public static int blendColor(int from, int to, float ratio) {
        float inverse = 1 - ratio;
        int a = (int) (((from >>> 24) & 0xff) * inverse + ((to >>> 24) & 0xff) * ratio);
        int r = (int) (((from >> 16) & 0xff) * inverse + ((to >> 16) & 0xff) * ratio);
        int g = (int) (((from >> 8) & 0xff) * inverse + ((to >> 8) & 0xff) * ratio);
        int b = (int) ((from & 0xff) * inverse + (to & 0xff) * ratio);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * A layout size (dp, as TNode sizes are) in pixels.
     */
    public static int toPixel(Context context, int size) {
        return dpToPx(context, size);
    }

    /**
     * A CSS length in pixels: a number (with or without a "dp"/"px" unit) is taken in dp like
     * the engine's other sizes; "np" is native pixels.
     */
    public static int parseDevicePixel(Context context, String value) {
        String s = value.trim();
        if (s.endsWith("np")) {
            return Math.round(Float.parseFloat(s.substring(0, s.length() - 2)));
        }
        if (s.endsWith("dp") || s.endsWith("px")) {
            s = s.substring(0, s.length() - 2);
        }
        return dpToPx(context, Float.parseFloat(s));
    }

    /**
     * As parseDevicePixel; with enableFontSizeScale the length also follows the user's font size.
     */
    public static int parseDevicePixelScaled(Context context, String value, boolean enableFontSizeScale) {
        int px = parseDevicePixel(context, value);
        if (!enableFontSizeScale) {
            return px;
        }
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round(px * metrics.scaledDensity / metrics.density);
    }

    public static float toDevicePixelFloat(Context context, int size) {
        return size * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The app's string of an icon name ("@icon-share" is the string icon_share), 0 when there is none.
     */
    public static int getStringId(Context context, String name) {
        String res = (name.startsWith("@") ? name.substring(1) : name).replace('-', '_');
        return context.getResources().getIdentifier(res, "string", context.getPackageName());
    }

    public static int toDevicePixel(Context context, int size) {
        return dpToPx(context, size);
    }

    /**
     * The app's drawable of a "./name.png" style path, 0 when there is none.
     */
    public static int getDrawableId(Context context, String path) {
        String name = path.startsWith("./") ? path.substring(2) : path;
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * What the window height exceeds the usable height by: the status bar when the content is not
     * laid out behind it.
     */
    public static int getScreenHeightOffset(Context context) {
        return isImmersiveEnabled() ? 0 : getStatusBarHeight(context);
    }

    public static boolean isImmersiveEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !Util.isImmersiveDisabled();
    }

    /**
     * Lays the content out behind the status bar.
     */
    public static void setImmersive(View decorView) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static boolean needsDecorViewSetup() {
        return isImmersiveEnabled();
    }

    public static void setupDecorView(View decorView) {
        setImmersive(decorView);
    }

    /**
     * The view a list shows when it has no items.
     */
    public static View getEmptyView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
