/*
 * Keeps a default tag prefix and a debug switch, and declares two hooks callers can supply: a
 * local logger with three tag-and-message methods, and a remote adapter whose log optionally takes
 * a throwable.
 */
package com.taobao.android.kaleido;

/**
 * 日志输出
 * 上层可接管日志输出
 */
 public class GLogUtil {
    private static String logPrefix = "GRender.";
    private static boolean debugEnabled = true;

    public interface LocalLogger {
        void e(String tag, String string);

        void i(String tag, String string);

        void w(String tag, String string);
    }

    public interface RemoteLogAdapter {

        void log(String tag, String log);

        void log(String tag, String log, Throwable throwable);
    }
}
