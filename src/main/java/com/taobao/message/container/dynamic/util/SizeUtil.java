package com.taobao.message.container.dynamic.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.taobao.message.kit.util.Env;

/**
 * A size parsed from the page config (pixels in realSize, or a fraction of the parent in
 * percentSize) and the screen measures the layouts convert design units with: the design width is
 * 750 units, as in weex.
 */
public class SizeUtil {

    private static final float DESIGN_WIDTH = 750f;

    public int realSize = ViewGroup.LayoutParams.WRAP_CONTENT;

    public float percentSize;

    private static DisplayMetrics metrics() {
        return Env.getApplication().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * Pixels of a length given in design units.
     */
    public static float getRealPxByWidth(int designSize) {
        return designSize * getScreenWidth() / DESIGN_WIDTH;
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
