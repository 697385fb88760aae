/*
 * Two clocks: uptime pauses during deep sleep, while currentTimeMillis follows the wall clock,
 * which can be changed.
 */
package com.taobao.monitor.impl.util;

import android.os.SystemClock;

/**
 * 监控用的时钟
 */
public class TimeUtils {

    /** 开机以来的毫秒数，不受系统时间调整影响 */
    public static long now() {
        return SystemClock.uptimeMillis();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
