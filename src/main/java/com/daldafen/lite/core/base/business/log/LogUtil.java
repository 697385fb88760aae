/*
 * Static logging helpers that look up ILogService from ServiceManager on each call and forward
 * debug, info, warning and error messages to it.
 */
package com.daldafen.lite.core.base.business.log;

import com.daldafen.lite.core.log.ILogService;
import com.daldafen.lite.module.core.boot.ServiceManager;

public final class LogUtil {
    public static void logDebug(String tag, String msg) {
        ServiceManager.getService(ILogService.class).logd("", tag, msg);
    }


    public static void logError(String tag, String msg) {
        ServiceManager.getService(ILogService.class).loge("", tag, msg);
    }


    public static void logInfo(String tag, String msg) {
        ServiceManager.getService(ILogService.class).logi("", tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        ServiceManager.getService(ILogService.class).logw("", tag, msg);
    }


    /**
     * Unlike the two-argument forms, this passes the tag first and the message second, followed by
     * the throwable, with no leading empty string.
     */
    public static void logError(String tag, String msg, Throwable throwable) {
        ServiceManager.getService(ILogService.class).loge(tag, msg, throwable);
    }
}
