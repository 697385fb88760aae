/*
 * Turns template size strings into pixels for the current display. getPx picks the unit from the
 * suffix, and falls back to the given default on empty text, a null context or an unparsable
 * number.
 */
package com.taobao.android.dinamicx.widget.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

/**
 * Sizes in templates: "12dp"/"12np" (density pixels), "12ap" (scaled to a 375-wide screen),
 * "12px" or a plain number (pixels).
 */
public class DXScreenTool {
    private static final float DESIGN_WIDTH = 375f;

    /** An unspecified height measure spec: items take the height they need. */
    public static int a() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel; e.g. 10dp
        // at density 2.75 gives 27.5 + 0.5, cast to 28.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int np2px(Context context, float np) {
        return dipToPx(context, np);
    }

    public static int ap2px(Context context, float ap) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // E.g. 10ap on a 1080-pixel-wide screen: 10 * 1080 / 375 = 28.8, rounded to 29.
        return Math.round(ap * screenWidth / DESIGN_WIDTH);
    }

    public static int getPx(Context context, String value, int defaultValue) {
        if (TextUtils.isEmpty(value) || context == null) {
            return defaultValue;
        }
        String v = value.trim().toLowerCase();
        try {
            // The input was lowercased, so "12AP" matches here too; anything without a known
            // suffix is parsed as a plain pixel number.
            if (v.endsWith("ap")) {
                return ap2px(context, Float.parseFloat(v.substring(0, v.length() - 2)));
            } else if (v.endsWith("np") || v.endsWith("dp")) {
                return np2px(context, Float.parseFloat(v.substring(0, v.length() - 2)));
            } else if (v.endsWith("px")) {
                return Math.round(Float.parseFloat(v.substring(0, v.length() - 2)));
            }
            return Math.round(Float.parseFloat(v));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
