/*
 * Writes debug scan logs under the Scancode tag. message is passed through String.format only when
 * arguments are given.
 */
package com.taobao.taobao.scancode.common.util;

import com.taobao.tao.log.TLog;

/**
 * 扫码的日志
 */
public class ScancodeUtil {

    /** 记一条扫码日志；有参数时message是格式串 */
    public static void a(String message, Object... args) {
        TLog.logd("Scancode", args == null || args.length == 0 ? message : String.format(message, args));
    }
}
