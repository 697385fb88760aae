/*
 * Writes engine messages to Android's log under one fixed tag; e puts the caller's tag before the
 * message.
 */
package com.taobao.android.dinamicx.log;

import android.util.Log;

public class DXLog {
    private static final String TAG = "DinamicX";

    public static void print(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }
}
