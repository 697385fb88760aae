/*
 * Thin wrappers over the TLog adapter. Each method forwards a tag and text at debug, verbose or
 * error level while enabled is true, and swallows any throwable so logging never fails the caller.
 * logError, logErrorMessage and logErrorText all forward to the same error call, and logDeprecated
 * does nothing.
 */
package com.taobao.zcache.log;

import com.taobao.tlog.adapter.AdapterForTLog;

/**
 * 离线包日志模块
 */
public class ZLog {
    /**
     * Nothing in this class changes it, so every call is forwarded.
     */
    private static boolean enabled = true;

    public static void logDebug(String tag, String text) {
        try {
            if (enabled) {
                AdapterForTLog.logd(tag, text);
            }
        }
        catch (Throwable t) {
            // ignore t
        }
    }

    public static void logError(String tag, String text) {
        try {
            if (enabled) {
                AdapterForTLog.loge(tag, text);
            }
        }
        catch (Throwable t) {
            // ignore t
        }
    }

    public static void logErrorMessage(String tag, String text) {
        try {
            if (enabled) {
                AdapterForTLog.loge(tag, text);
            }
        }
        catch (Throwable t) {
            // ignore t
        }
    }

    public static void logVerbose(String tag, String text) {
        try {
            if (enabled) {
                AdapterForTLog.logv(tag, text);
            }
        }
        catch (Throwable t) {
            // ignore t
        }
    }

    public static void logErrorText(String tag, String text) {
        try {
            if (enabled) {
                AdapterForTLog.loge(tag, text);
            }
        }
        catch (Throwable t) {
            // ignore t
        }
    }

    @Deprecated
    public static void logDeprecated(String errString) {
    }
}
