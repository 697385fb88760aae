/*
 * Static helpers that pass each log call to the ILogService returned by ServiceManager.getService.
 * That lookup never returns null for a non-null class: it gives either the registered
 * implementation or a cached proxy, so these methods do no null checks. Each level has a plain
 * form, and some levels also have a form that takes a Throwable.
 */
package com.daldafen.lite.module.container.utils;

import android.util.Log;

import com.daldafen.lite.core.log.ILogService;
import com.daldafen.lite.module.container.appinfo.AppContext;
import com.daldafen.lite.module.core.boot.ServiceManager;

public class LogUtil {

    public static void logErrorWithThrowable(String tag, String msg, Throwable tr) {
        ServiceManager.getService(ILogService.class).loge(tag, msg, tr);
    }

    public static void logError(String tag, String msg) {
        // Passes an empty string first, then tag and message, whereas the Throwable form above
        // passes tag, message and throwable.
        ServiceManager.getService(ILogService.class).loge("", tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        ServiceManager.getService(ILogService.class).logi("", tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        if (AppContext.isDebug5()) {
            String debugTag = "debug-" + tag;
        }
        ServiceManager.getService(ILogService.class).logw("", tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        ServiceManager.getService(ILogService.class).logd("", tag, msg);
    }

    public static void debug(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        // Appends the throwable's stack trace after a newline, so the trace goes through the plain
        // debug path as part of the message.
        logDebug(tag, msg + "\n" + Log.getStackTraceString(tr));
    }

    public static void logWarnWithThrowable(String tag, String msg, Throwable tr) {
        ServiceManager.getService(ILogService.class).logw(tag, msg, tr);
    }
}
