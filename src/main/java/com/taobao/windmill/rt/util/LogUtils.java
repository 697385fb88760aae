/*
 * Forwards warning logs to whatever IWMLLogService WMLServiceManager returns, and drops them
 * silently when none is registered.
 */
package com.taobao.windmill.rt.util;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.service.IWMLLogService;

public class LogUtils {

    public static void logw(String tag, String msg) {
        IWMLLogService wmlLogService = WMLServiceManager.getService(IWMLLogService.class);
        if (wmlLogService != null) {
            wmlLogService.logw(tag, msg);
        }
    }
}
