/*
 * Static wrappers that look up ILogService from ServiceManager on every call and forward to it.
 * The three level methods pass an empty string first and then tag and message, while
 * logErrorWithThrowable uses the loge overload that takes tag, message and throwable.
 */
package com.daldafen.lite.commponent.share.utils;

import com.daldafen.lite.core.log.ILogService;
import com.daldafen.lite.module.core.boot.ServiceManager;

public class LogUtil {
    public static void logError(String tag, String message){
        ILogService logService = ServiceManager.getService(ILogService.class);
        logService.loge("", tag, message);
    }
    public static void logInfo(String tag, String message){
       ILogService logService = ServiceManager.getService(ILogService.class);
        logService.logi("", tag, message);
    }
    public static void logWarning(String tag, String message){
        ILogService logService = ServiceManager.getService(ILogService.class);
        logService.logw("", tag, message);
    }
    public static void logErrorWithThrowable(String tag, String message, Throwable e) {
        ILogService logService = ServiceManager.getService(ILogService.class);
        logService.loge(tag, message, e);
    }
}
