/*
 * Static helpers that forward debug, error and info messages to the log service, which is looked
 * up from ServiceManager on every call, passing the tag and message unchanged.
 */
package com.daldafen.lite.module.launcher.utils;

import com.daldafen.lite.core.log.ILogService;
import com.daldafen.lite.module.core.boot.ServiceManager;

public class LogUtil {
    public static void logDebug(String tag, String message) {
        ServiceManager.getService(ILogService.class).logd("", tag, message);
    }

    public static void logError(String tag, String message) {
        ServiceManager.getService(ILogService.class).loge("", tag, message);
    }

    public static void logInfo(String tag, String message) {
        ServiceManager.getService(ILogService.class).logi("", tag, message);
    }
}
