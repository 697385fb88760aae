/*
 * Routes monitor events and log lines to adapters held by ConfigManager. When an adapter is
 * absent, the call is dropped without error.
 */
package com.taobao.message.kit.util;

import com.taobao.message.kit.ConfigManager;

import java.util.Map;

public class MonitorGuardian {

    public static void monitor(int eventId, Map<String, Object> params) {
        if (ConfigManager.getInstance().getMonitorAdapter() != null) {
            ConfigManager.getInstance().getMonitorAdapter().monitor(eventId, params);
        }
    }

    public static void monitor(int eventId, Map<String, Object> params, long startTime, boolean success) {
        if (ConfigManager.getInstance().getMonitorAdapter() != null) {
            ConfigManager.getInstance().getMonitorAdapter().monitor(eventId, params, startTime, success);
        }
    }

    /**
     * The log level numbers used here are v 0, i 1, d 2, w 3 and e 4; RemoteLog passes 10 to 14 to
     * the same adapter.
     */
    public static void v(String tag, String msg) {
        log(0, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(1, tag, msg);
    }

    public static void d(String tag, String msg) {
        log(2, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(3, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(4, tag, msg);
    }

    private static void log(int logType, String tag, String content) {
        // A null message is sent as "" so the adapter never receives null content.
        if(content == null) {
            content = "";
        }
        if (ConfigManager.getInstance().getLogAdapter() != null) {
            ConfigManager.getInstance().getLogAdapter().log(logType, tag, content);
        }
    }

}
