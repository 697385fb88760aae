/*
 * One eagerly created instance returns the device's wall-clock time in milliseconds since the
 * epoch, with no correction from a server.
 */
package com.taobao.tao.timestamp;

/**
 * 当前时间戳。本构建里没有服务端校时，按本机时钟。
 */
public class TimeStampManager {
    private static final TimeStampManager sInstance = new TimeStampManager();

    public static TimeStampManager instance() {
        return sInstance;
    }

    public long getCurrentTimeStamp() {
        return System.currentTimeMillis();
    }
}
