package com.taobao.interact.publish.utils;

import android.util.Log;

/**
 * Debug log of the publish screens.
 */
public class Logger {

    private static final String TAG = "InteractPublish";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
