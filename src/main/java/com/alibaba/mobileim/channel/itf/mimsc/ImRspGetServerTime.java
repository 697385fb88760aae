/*
 * Holds the server clock as one long, set only through setValues.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

/**
 * Answer of command 16777749: the server's clock.
 */
public class ImRspGetServerTime extends MimscPackData {

    private long serverTime_;

    public long getServerTime() {
        return serverTime_;
    }

    @Override
    protected byte[] types() {
        return new byte[] {LONG};
    }

    @Override
    protected Object[] values() {
        return new Object[] {serverTime_};
    }

    @Override
    protected void setValues(Object[] values) {
        // A null element throws on unboxing instead of giving 0.
        serverTime_ = (Long) values[0];
    }
}
