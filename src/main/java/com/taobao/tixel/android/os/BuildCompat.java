/*
 * Reports whether the device runs API level N_MR1 or newer.
 */
package com.taobao.tixel.android.os;

import android.os.Build;

public class BuildCompat {
    public static boolean isAtLeastNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    }
}
