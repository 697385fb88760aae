/*
 * Reads the scan feature switches from the orange config group. A switch is on when its key is
 * missing or holds exactly "true"; any other value, even "TRUE", turns it off.
 */
package com.taobao.taobao.scancode.common.util;

import com.taobao.orange.OrangeConfig;

/**
 * 扫码的开关，读orange配置组android_scancode_client
 */
public class OrangeUtil {
    private static final String GROUP = "android_scancode_client";

    /** 是否用camera-link的原生解码 */
    public static boolean isDecodeMaEnabled() {
        return "true".equals(OrangeConfig.getInstance().getConfig(GROUP, "decodeMaEnabled", "true"));
    }

    /** 是否上报扫码的监控点 */
    public static boolean d() {
        return "true".equals(OrangeConfig.getInstance().getConfig(GROUP, "monitorEnabled", "true"));
    }
}
