package com.taobao.share.core.tools;

import com.taobao.tao.log.TLog;

/**
 * The share clipboard module's error log lines.
 */
public class ClipTLog {

    public static void logError(String tag, String msg) {
        TLog.loge(tag, msg);
    }
}
