/*
 * Sends an error message with its module tag to the registered ILogService, passing an empty first
 * argument.
 */
package com.taobao.taoshehui.utils;

import com.daldafen.lite.core.log.ILogService;
import com.daldafen.lite.module.core.boot.ServiceManager;

public class LogUtil {
    public static void logError(String module, String msg) {
        ServiceManager.getService(ILogService.class).loge("", module, msg);
    }
}
