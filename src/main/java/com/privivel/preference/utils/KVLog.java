/*
 * Sends key-value store debug messages to logcat under one fixed tag.
 */
package com.privivel.preference.utils;

import android.util.Log;

/**
 * 键值存储的调试日志
 */
public class KVLog {
    private static final String TAG = "KVPreference";

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
