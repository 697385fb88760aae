package com.alibaba.mobileim.common.utils;

/**
 * The WangXin server's clock: the login handler sets the server time it is told (milliseconds),
 * and getServerTime adds the difference to the device clock since then; before any login it is
 * the device clock.
 */
public class WxTimeProvider {

    private static final WxTimeProvider INSTANCE = new WxTimeProvider();

    private volatile long offset;

    public static WxTimeProvider getInstance() {
        return INSTANCE;
    }

    public void setServerTime(long serverTime) {
        offset = serverTime - System.currentTimeMillis();
    }

    public long getServerTime() {
        return System.currentTimeMillis() + offset;
    }
}
