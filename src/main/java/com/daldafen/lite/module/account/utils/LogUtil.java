/*
 * Forwards an error log with tag, message and throwable to the ILogService obtained from
 * ServiceManager.
 */
package com.daldafen.lite.module.account.utils;

import com.daldafen.lite.core.log.ILogService;
import com.daldafen.lite.module.core.boot.ServiceManager;

public class LogUtil {

    public static void logError(String tag, String mesage, Throwable e) {
        ServiceManager.getService(ILogService.class).loge(tag, mesage, e);
    }
}
