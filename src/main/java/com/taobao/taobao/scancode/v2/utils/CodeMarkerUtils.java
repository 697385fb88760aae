/*
 * One shared instance, reached through e(), keeps markers in first-seen order in a LinkedHashMap.
 * a is synchronized, and a repeated name keeps its earlier uptime, which excludes deep sleep.
 */
package com.taobao.taobao.scancode.v2.utils;

import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 扫码链路的打点：记下每个标记第一次出现的时间（开机以来的毫秒数）
 */
public class CodeMarkerUtils {

    private static final CodeMarkerUtils instance = new CodeMarkerUtils();

    private final Map<String, Long> markers = new LinkedHashMap<>();

    /** 全局实例 */
    public static CodeMarkerUtils e() {
        return instance;
    }

    /** 打一个标记 */
    public synchronized void a(String marker) {
        if (!markers.containsKey(marker)) {
            markers.put(marker, SystemClock.uptimeMillis());
        }
    }
}
