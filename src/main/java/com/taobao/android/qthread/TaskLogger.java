/*
 * Thin logging front that sends error and debug messages to a pluggable Logger when one is set and
 * to android.util.Log otherwise. Each method returns the sink's result, or -1 without logging
 * anything when the message is null.
 */
package com.taobao.android.qthread;

import android.util.Log;

public class TaskLogger {

    /**
     * Read on every call; while null, all output goes to android.util.Log.
     */
    private static Logger logger;

    public static int errorWithCause(String tag, String message, Throwable cause) {
        if (message == null) {
            return -1;
        }
        return logger == null ? Log.e(tag, message, cause) : logger.e(tag, message, cause);
    }

    public static int error(String tag, String message) {
        if (message == null) {
            return -1;
        }
        return logger == null ? Log.e(tag, message) : logger.e(tag, message);
    }

    public static int debug(String tag, String message) {
        if (message == null) {
            return -1;
        }
        return logger == null ? Log.d(tag, message) : logger.d(tag, message);
    }

    /**
     * Mirrors the android.util.Log method set so an implementation can stand in for it; only the
     * two-argument d and both e forms are called here.
     */
    public interface Logger {

        int v(String tag, String msg);

        int v(String tag, String msg, Throwable tr);

        int d(String tag, String msg);

        int d(String tag, String msg, Throwable tr);

        int i(String tag, String msg);

        int i(String tag, String msg, Throwable tr);

        int w(String tag, String msg);

        int w(String tag, String msg, Throwable tr);

        int w(String tag, Throwable tr);

        int e(String tag, String msg);

        int e(String tag, String msg, Throwable tr);

    }
}
