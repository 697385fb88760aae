/*
 * Static wrappers over android.util.Log; String.valueOf logs a null message as the text "null".
 */
package com.daldafen.lite.module.push.push.util;

import android.util.Log;

/**
 * push模块日志
 */
public class LogHelper {
    public static void logWarning(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
