package com.alibaba.mobileim.channel.itf.mimsc;

/**
 * Answer of command 16777222: the return code (0 is success), the token type, the token (a JSON text)
 * and the client data of the request, which on a failure may carry a "message" for the user.
 */
public class ImRspGetToken extends MimscPackData {

    private int retcode_;
    private byte type_;
    private String token_;
    private String clientusedata_;

    public int getRetcode() {
        return retcode_;
    }

    public byte getType() {
        return type_;
    }

    public String getToken() {
        return token_;
    }

    public String getClientusedata() {
        return clientusedata_;
    }

    @Override
    protected byte[] types() {
        return new byte[] {INT, BYTE, STRING, STRING};
    }

    @Override
    protected Object[] values() {
        return new Object[] {retcode_, type_, token_, clientusedata_};
    }

    @Override
    protected void setValues(Object[] values) {
        retcode_ = (Integer) values[0];
        type_ = (Byte) values[1];
        token_ = (String) values[2];
        clientusedata_ = (String) values[3];
    }
}
