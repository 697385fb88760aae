package com.alibaba.mobileim.channel.itf.mimsc;

/**
 * Request of command 16778240 for a back-end service: the service code, its command id and the request text.
 */
public class ImReqCommoncmd extends MimscPackData {

    private int serviceCode_;
    private int cmd_;
    private String req_;

    public void setServiceCode(int serviceCode) {
        this.serviceCode_ = serviceCode;
    }

    public void setCmd(int cmd) {
        this.cmd_ = cmd;
    }

    public void setReq(String req) {
        this.req_ = req;
    }

    @Override
    protected byte[] types() {
        return new byte[] {INT, INT, STRING};
    }

    @Override
    protected Object[] values() {
        return new Object[] {serviceCode_, cmd_, req_};
    }

    @Override
    protected void setValues(Object[] values) {
        serviceCode_ = (Integer) values[0];
        cmd_ = (Integer) values[1];
        req_ = (String) values[2];
    }
}
