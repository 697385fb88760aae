/*
 * Checks whether the device runs API 21 or later.
 */
package com.taobao.taopai.util;

import android.os.Build;

public class Utils {

    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
