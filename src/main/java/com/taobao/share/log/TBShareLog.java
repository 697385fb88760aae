package com.taobao.share.log;

import com.taobao.tao.log.TLog;

/**
 * The share SDK's log lines: a at debug level, b at info level.
 */
public class TBShareLog {

    public static void a(String tag, String msg) {
        TLog.logd(tag, msg);
    }

    public static void b(String tag, String msg) {
        TLog.logi(tag, msg);
    }
}
