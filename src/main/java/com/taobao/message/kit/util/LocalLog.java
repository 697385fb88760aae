/*
 * Debug-only wrappers over MessageLog: each level forwards the same tag and parts only when Env
 * reports a debug build and drops them otherwise. With no env provider set, nothing is logged.
 */
package com.taobao.message.kit.util;

/**
 * 只在本地打印的日志，调试包才输出。
 */
public class LocalLog {

    public static void v(String tag, Object... msgs) {
        if (Env.isDebug()) {
            MessageLog.v(tag, msgs);
        }
    }

    public static void d(String tag, Object... msgs) {
        if (Env.isDebug()) {
            MessageLog.d(tag, msgs);
        }
    }

    public static void i(String tag, Object... msgs) {
        if (Env.isDebug()) {
            MessageLog.i(tag, msgs);
        }
    }

    public static void w(String tag, Object... msgs) {
        if (Env.isDebug()) {
            MessageLog.w(tag, msgs);
        }
    }

    public static void e(String tag, Object... msgs) {
        if (Env.isDebug()) {
            MessageLog.e(tag, msgs);
        }
    }
}
