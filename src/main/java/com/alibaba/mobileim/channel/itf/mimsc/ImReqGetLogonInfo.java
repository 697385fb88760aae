package com.alibaba.mobileim.channel.itf.mimsc;

/**
 * Request of command 67108865: asks for the account's current logon sessions; it has no fields.
 */
public class ImReqGetLogonInfo extends MimscPackData {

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
