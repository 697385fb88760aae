package com.alibaba.mobileim.channel.itf.mimsc;

/**
 * Request of command 16777749: asks for the server's clock; it has no fields.
 */
public class ImReqGetServerTime extends MimscPackData {

    @Override
    protected byte[] types() {
        return new byte[] {};
    }

    @Override
    protected Object[] values() {
        return new Object[] {};
    }

    @Override
    protected void setValues(Object[] values) {
    }
}
