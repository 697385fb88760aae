// Stand-in for the UTDID SDK logger: writes to logcat.
package com.ta.audid.utils;

import android.util.Log;

public class UtdidLogger {
    private static final String TAG = "UTDID";

    public static void error(String message, Throwable t) {
        Log.e(TAG, message, t);
    }
}
