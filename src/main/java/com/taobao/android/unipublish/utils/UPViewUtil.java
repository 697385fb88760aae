package com.taobao.android.unipublish.utils;

import android.content.Context;

/**
 * View measures of the publish pages.
 */
public class UPViewUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
