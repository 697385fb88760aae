package com.taobao.message.zhouyi.mvvm.support.net;

/**
 * The result of one request of the net service: the transport's response code and bytes, the
 * api's error code and message, and the parsed data.
 */
public class NetResult {
    public Object data;
    private byte[] bytedata;
    private int responseCode;
    private String errCode;
    private String errDescription;

    /** The request reached the server and came back (HTTP 200). */
    public boolean isSuccess() {
        return responseCode == 200;
    }

    /** The api answered with data and no error code other than SUCCESS. */
    public boolean isApiSuccess() {
        return data != null && (errCode == null || "SUCCESS".equals(errCode));
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setBytedata(byte[] bytedata) {
        this.bytedata = bytedata;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrDescription() {
        return errDescription;
    }

    public void setErrDescription(String errDescription) {
        this.errDescription = errDescription;
    }
}
