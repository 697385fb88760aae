/*
 * Sends debug and error logs to the registered log service, looking it up on every call, and falls
 * back to android.util.Log when none is registered.
 */
package com.taobao.windmill.bundle.container.utils;

import android.util.Log;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.service.IWMLLogService;

/**
 * The container's log: through the app's log service when there is one, else android.util.Log.
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        IWMLLogService service = WMLServiceManager.getService(IWMLLogService.class);
        if (service != null) {
            service.logd(tag, msg);
        } else {
            // valueOf turns a null message into the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        // The stack trace is appended before the sink is chosen, so both paths log the same text.
        String text = msg + "\n" + Log.getStackTraceString(throwable);
        IWMLLogService service = WMLServiceManager.getService(IWMLLogService.class);
        if (service != null) {
            service.loge(tag, text);
        } else {
            Log.e(tag, text);
        }
    }
}
