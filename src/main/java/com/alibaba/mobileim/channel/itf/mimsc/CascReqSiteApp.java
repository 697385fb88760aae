package com.alibaba.mobileim.channel.itf.mimsc;

/**
 * Request of a site application (command 301991425): the site, the application id and its request data; CascRspSiteApp is the answer.
 */
public class CascReqSiteApp extends MimscPackData {

    private String site_;
    private String appid_;
    private String reqData_;

    public void setSite(String site) {
        this.site_ = site;
    }

    public void setAppid(String appid) {
        this.appid_ = appid;
    }

    public void setReqData(String reqData) {
        this.reqData_ = reqData;
    }

    @Override
    protected byte[] types() {
        return new byte[] {STRING, STRING, STRING};
    }

    @Override
    protected Object[] values() {
        return new Object[] {site_, appid_, reqData_};
    }

    @Override
    protected void setValues(Object[] values) {
        site_ = (String) values[0];
        appid_ = (String) values[1];
        reqData_ = (String) values[2];
    }
}
