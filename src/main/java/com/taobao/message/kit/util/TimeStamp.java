/*
 * Looks up the time provider in ConfigManager on every call, so a provider set later takes effect
 * at once.
 */
package com.taobao.message.kit.util;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.TimeProvider;

/**
 * 服务端校准过的当前时间；没有 TimeProvider 时用本机时间。
 */
public class TimeStamp {

    public static long getCurrentTimeStamp() {
        TimeProvider provider = ConfigManager.getInstance().getTimeProvider();
        return provider == null ? System.currentTimeMillis() : provider.getCurrentTimeStamp();
    }

    public static boolean isSyncTimeFinished() {
        TimeProvider provider = ConfigManager.getInstance().getTimeProvider();
        // With no provider, sync counts as finished, which matches the device-clock fallback
        // above.
        return provider == null || provider.isTimeSyncFinished();
    }
}
