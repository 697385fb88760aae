// Stand-in for the privacy-authorization SDK's log, writing to logcat.
package com.alibaba.wireless.aliprivacy;

import android.util.Log;

/**
 * Log of the privacy module.
 */
public class ApLog {
    private static final String TAG = "AliPrivacy";

    public static void d(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }
}
