/*
 * Sends info log lines to TLog under a tag, gated by a static flag initialized to true.
 */
package com.taobao.android.minivideo.utils;

import com.taobao.tao.log.TLog;

public class LogUtils {
    private static boolean loggingEnabled = true;

    public static void logInfo(String TAG, String...keys) {
        if (loggingEnabled) {
            TLog.logi(TAG , keys);
        }
    }
}
