/*
 * Reports whether the device's SDK level is at least Jelly Bean.
 */
package com.taobao.message.zhouyi.databinding.anim.utils;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.DONUT)
public class VersionUtils {
    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
