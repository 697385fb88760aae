/*
 * Uses the device clock in milliseconds and reports time sync as already complete.
 */
package com.taobao.message.kit.provider;

/**
 * 本地时间provider
 */
public class DefaultTimeProvider implements TimeProvider {
    @Override
    public long getCurrentTimeStamp() {
        return System.currentTimeMillis();
    }

    @Override
    public boolean isTimeSyncFinished() {
        return true;
    }
}
