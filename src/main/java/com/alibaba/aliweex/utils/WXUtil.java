package com.alibaba.aliweex.utils;

import android.app.Activity;

/**
 * Weex page helpers: a gives the height of the status bar over the activity, in pixels.
 */
public class WXUtil {

    public static int a(Activity activity) {
        if (activity == null) {
            return 0;
        }
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
