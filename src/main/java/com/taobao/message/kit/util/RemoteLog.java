/*
 * Logs through the same log adapter as MonitorGuardian but uses levels 10 to 14, from verbose to
 * error. Unlike MonitorGuardian, it passes a null message through as is.
 */
package com.taobao.message.kit.util;

import com.taobao.message.kit.ConfigManager;

@Deprecated
public class RemoteLog {

    public static final int LOG_LEVEL_VERBOSE = 10;
    public static final int LOG_LEVEL_INFO = 11;
    public static final int LOG_LEVEL_DEBUG = 12;
    public static final int LOG_LEVEL_WARNING = 13;
    public static final int LOG_LEVEL_ERROR = 14;


    public static void v(String tag, String msg) {
        log(LOG_LEVEL_VERBOSE, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(LOG_LEVEL_INFO, tag, msg);
    }

    public static void d(String tag, String msg) {
        log(LOG_LEVEL_DEBUG, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(LOG_LEVEL_WARNING, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(LOG_LEVEL_ERROR, tag, msg);
    }

    /**
     * Public, so callers can pass any level number directly; nothing happens when no log adapter
     * is configured.
     */
    public static void log(int logType, String tag, String content) {
        if (ConfigManager.getInstance().getLogAdapter() != null) {
            ConfigManager.getInstance().getLogAdapter().log(logType, tag, content);
        }
    }
}
