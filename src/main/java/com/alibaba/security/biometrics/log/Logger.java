/*
 * Thin wrappers over android.util.Log; errors are logged with the throwable's text and stack
 * trace.
 */
package com.alibaba.security.biometrics.log;

import android.util.Log;

/**
 * 人脸SDK日志
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
