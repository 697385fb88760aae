/*
 * Converts dp to pixels by display density, rounding half up. For example, 10 dp at density 2.75
 * gives 27.5 plus 0.5, which casts to 28.
 */
package com.alibaba.triver.map.wrap.utils;

import android.content.Context;

public class UIUtils {

    // To Avoid Instance
    private UIUtils() {

    }

    public static int dp2px(Context context, double dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
