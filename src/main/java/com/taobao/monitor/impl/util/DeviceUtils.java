/*
 * Converts dp to px with the system density, rounded: 10 dp at density 2.75 gives 28.
 */
package com.taobao.monitor.impl.util;

import android.content.res.Resources;

/**
 * 设备相关的换算
 */
public class DeviceUtils {

    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
