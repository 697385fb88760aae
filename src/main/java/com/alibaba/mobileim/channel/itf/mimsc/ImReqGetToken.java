package com.alibaba.mobileim.channel.itf.mimsc;

/**
 * Request of command 16777222: asks for a token of a type (WxConstant.WXAppTokenType), with the client's own data.
 */
public class ImReqGetToken extends MimscPackData {

    private byte type_;
    private String clientusedata_;

    public void setType(byte type) {
        this.type_ = type;
    }

    public void setClientusedata(String clientusedata) {
        this.clientusedata_ = clientusedata;
    }

    /**
     * The packed request, or null when it cannot be packed (WxNetServiceProxy answers a null
     * request with responseFail).
     */
    public byte[] packDataWrapper() {
        try {
            return packData();
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    protected byte[] types() {
        return new byte[] {BYTE, STRING};
    }

    @Override
    protected Object[] values() {
        return new Object[] {type_, clientusedata_};
    }

    @Override
    protected void setValues(Object[] values) {
        type_ = (Byte) values[0];
        clientusedata_ = (String) values[1];
    }
}
