package com.alibaba.mobileim.filetransfer.base.domain.model.response;

/**
 * Answer of a download url lookup: the url and the server's virus scan result on success, else the
 * tip to show.
 */
public class ResponseGetDownloadUrl {

    private boolean suc;

    private String url;

    private String scanResult;

    private String errorTip;

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getScanResult() {
        return scanResult;
    }

    public void setScanResult(String scanResult) {
        this.scanResult = scanResult;
    }

    public String getErrorTip() {
        return errorTip;
    }

    public void setErrorTip(String errorTip) {
        this.errorTip = errorTip;
    }
}
