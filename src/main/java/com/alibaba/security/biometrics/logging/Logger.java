/*
 * Thin wrappers over android.util.Log; errors are logged with the throwable's text and stack
 * trace.
 */
package com.alibaba.security.biometrics.logging;

import android.util.Log;

/**
 * 人脸SDK日志
 */
public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
