package com.taobao.android.dinamicx.monitor;

import com.taobao.android.dinamicx.DXError;
import com.taobao.android.dinamicx.log.DXLog;

/**
 * Reports the engine's errors (to the log here).
 */
public class DXAppMonitor {

    public static void b(DXError error, boolean sampled) {
        if (error != null && !error.c.isEmpty()) {
            DXLog.e("DXAppMonitor", error.toString());
        }
    }
}
