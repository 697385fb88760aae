/*
 * Reports whether the device runs API level 21 (Lollipop) or newer.
 */
package com.taobao.android.pissarro.util;

import android.os.Build;

public class Compat {
    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
