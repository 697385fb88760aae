/*
 * Returns the private "poplayer_info" preferences of the app held by the PopLayer instance; it
 * returns null before an instance exists or before setup stores the app.
 */
package com.alibaba.poplayer.info;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.poplayer.PopLayer;

/**
 * PopLayer 自己的本地记录（次数、频次、mock 状态），存在一个 SharedPreferences 里。
 */
public class PopLayerPrefs {
    public static SharedPreferences get() {
        PopLayer popLayer = PopLayer.getInstance();
        Context context = popLayer != null ? popLayer.getApp() : null;
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("poplayer_info", Context.MODE_PRIVATE);
    }
}
