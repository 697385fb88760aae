/*
 * Handed to a data source's readDownloadPosition or saveDownloadPosition as the response argument.
 * The call fills in suc, errorTip and the position, while wxContext, the account the position
 * belongs to, is fixed at construction.
 */
package com.alibaba.mobileim.filetransfer.base.domain.model.response;

/**
 * Answer of reading or saving a download's position for an account: the position in bytes, -1
 * when none is stored.
 */
public class ResponseReadOrSaveDownloadPosition {

    private String wxContext;

    private boolean suc;

    private String errorTip;

    /**
     * A boxed Long, so it can be null as well as the -1 for no stored position, and unboxing a
     * null value throws NullPointerException.
     */
    private Long currentPosition;

    public ResponseReadOrSaveDownloadPosition(String wxContext, boolean suc, String errorTip, Long currentPosition) {
        this.wxContext = wxContext;
        this.suc = suc;
        this.errorTip = errorTip;
        this.currentPosition = currentPosition;
    }

    public String getWxContext() {
        return wxContext;
    }

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public String getErrorTip() {
        return errorTip;
    }

    public void setErrorTip(String errorTip) {
        this.errorTip = errorTip;
    }

    public Long getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(Long currentPosition) {
        this.currentPosition = currentPosition;
    }
}
