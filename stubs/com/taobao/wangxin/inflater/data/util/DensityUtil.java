// Stand-in for the WangXin inflater SDK's size helper: dp to pixels by the display density.
package com.taobao.wangxin.inflater.data.util;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
