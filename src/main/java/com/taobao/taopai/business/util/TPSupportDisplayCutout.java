package com.taobao.taopai.business.util;

import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Display cutout (notch) of the window insets the screens receive; insets of other types, or
 * systems before Android P, have none.
 */
public class TPSupportDisplayCutout {

    private static DisplayCutout getCutout(Object insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && insets instanceof WindowInsets) {
            return ((WindowInsets) insets).getDisplayCutout();
        }
        return null;
    }

    public static boolean hasDisplayCutout(Context context, Object insets) {
        return getCutout(insets) != null;
    }

    /**
     * Height the cutout takes at the top of the window, 0 without one.
     */
    public static int getDisplayCutoutHeight(Context context, Object insets) {
        DisplayCutout cutout = getCutout(insets);
        return cutout != null ? cutout.getSafeInsetTop() : 0;
    }
}
