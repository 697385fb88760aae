/*
 * Keeps one shared instance that writes each reported throwable to the Android error log under the
 * ALBiometrics tag.
 */
package com.alibaba.security.biometrics.build;

import android.util.Log;

/**
 * 异常上报: 捕获的异常写入日志.
 */
public class ErrorReporter {

    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(Throwable throwable) {
        Log.e("ALBiometrics", "error", throwable);
    }
}
