/*
 * Static helpers that look up the ILogService registered with ServiceManager on every call and
 * forward error messages to its loge method, with or without a throwable.
 */
package com.daldafen.lite.component.synpic.utils;

import com.daldafen.lite.core.log.ILogService;
import com.daldafen.lite.module.core.boot.ServiceManager;

public class LogUtil {
    public static void logError(String tag,String msg){
        ServiceManager.getService(ILogService.class).loge("",tag,msg);
    }
    public static void logError(String tag,String msg, Throwable throwable){
        ServiceManager.getService(ILogService.class).loge(tag,msg,throwable);
    }
}
