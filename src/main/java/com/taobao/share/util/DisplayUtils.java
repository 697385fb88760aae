/*
 * Converts dp to whole pixels, rounding half up: 10dp at density 1.5 gives 15.5, which becomes 15.
 */
package com.taobao.share.util;

import android.content.Context;

public class DisplayUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
