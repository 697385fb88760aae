package com.alibaba.mobileim.filetransfer.base.domain.model.response;

/**
 * Answer of a preview url lookup: the url on success, else the tip to show.
 */
public class ResponseGetPreviewUrl {

    private boolean suc;

    private String url;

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

    public String getErrorTip() {
        return errorTip;
    }

    public void setErrorTip(String errorTip) {
        this.errorTip = errorTip;
    }
}
