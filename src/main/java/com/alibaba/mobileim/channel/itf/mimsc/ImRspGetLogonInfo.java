package com.alibaba.mobileim.channel.itf.mimsc;

/**
 * Answer of command 67108865: the server's return code and the logon sessions as text.
 */
public class ImRspGetLogonInfo extends MimscPackData {

    private byte retcode_;
    private String logonInfo_;

    @Override
    protected byte[] types() {
        return new byte[] {BYTE, STRING};
    }

    @Override
    protected Object[] values() {
        return new Object[] {retcode_, logonInfo_};
    }

    @Override
    protected void setValues(Object[] values) {
        retcode_ = (Byte) values[0];
        logonInfo_ = (String) values[1];
    }
}
