package com.alibaba.mobileim.channel.itf.mimsc;

/**
 * Notice of command 16908293: the server closed this login (the kind of kick-off, the ip of the other login and a remark).
 */
public class ImNtfForcedisconnect extends MimscPackData {

    private byte type_;
    private String ip_;
    private String remark_;

    public byte getType() {
        return type_;
    }

    public String getIp() {
        return ip_;
    }

    public String getRemark() {
        return remark_;
    }

    @Override
    protected byte[] types() {
        return new byte[] {BYTE, STRING, STRING};
    }

    @Override
    protected Object[] values() {
        return new Object[] {type_, ip_, remark_};
    }

    @Override
    protected void setValues(Object[] values) {
        type_ = (Byte) values[0];
        ip_ = (String) values[1];
        remark_ = (String) values[2];
    }
}
