// Stand-in for the weex SDK logger: writes to logcat.
package com.taobao.weex.utils;

import android.util.Log;

public class WXLogUtils {
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg) {
        Log.e("weex", msg);
    }

    public static void e(String msg, Throwable e) {
        Log.e("weex", msg, e);
    }
}
