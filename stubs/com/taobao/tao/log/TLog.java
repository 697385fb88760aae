// Stand-in for the remote-log client: log lines at or above the level TLogInitializer sets (all in debug mode) go to logcat, nothing is uploaded.
package com.taobao.tao.log;

import android.util.Log;

public class TLog {

    private static String join(String... msgs) {
        if (msgs == null || msgs.length == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String msg : msgs) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(msg);
        }
        return builder.toString();
    }

    public static void logv(String tag, String... msgs) {
        if (!TLogInitializer.getInstance().isLoggable(LogLevel.V)) {
            return;
        }
        Log.v(String.valueOf(tag), join(msgs));
    }

    public static void logd(String tag, String... msgs) {
        if (!TLogInitializer.getInstance().isLoggable(LogLevel.D)) {
            return;
        }
        Log.d(String.valueOf(tag), join(msgs));
    }

    public static void logi(String tag, String... msgs) {
        if (!TLogInitializer.getInstance().isLoggable(LogLevel.I)) {
            return;
        }
        Log.i(String.valueOf(tag), join(msgs));
    }

    public static void logw(String tag, String... msgs) {
        if (!TLogInitializer.getInstance().isLoggable(LogLevel.W)) {
            return;
        }
        Log.w(String.valueOf(tag), join(msgs));
    }

    public static void logw(String tag, String msg, Throwable tr) {
        if (!TLogInitializer.getInstance().isLoggable(LogLevel.W)) {
            return;
        }
        Log.w(String.valueOf(tag), String.valueOf(msg), tr);
    }

    public static void loge(String tag, String... msgs) {
        if (!TLogInitializer.getInstance().isLoggable(LogLevel.E)) {
            return;
        }
        Log.e(String.valueOf(tag), join(msgs));
    }

    public static void loge(String tag, String msg, Throwable tr) {
        if (!TLogInitializer.getInstance().isLoggable(LogLevel.E)) {
            return;
        }
        Log.e(String.valueOf(tag), String.valueOf(msg), tr);
    }
}
