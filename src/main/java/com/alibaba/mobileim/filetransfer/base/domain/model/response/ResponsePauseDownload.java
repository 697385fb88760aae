/*
 * Filled in through a data source's pauseDownload, which takes it as its response argument. The
 * lid and unqId are fixed at construction and have no setters. The suc and errorTip fields can be
 * overwritten with the outcome of the pause.
 */
package com.alibaba.mobileim.filetransfer.base.domain.model.response;

/**
 * Answer of a pause download request for one file (its unique id) of a download (lid).
 */
public class ResponsePauseDownload {

    private String lid;

    private boolean suc;

    private String errorTip;

    private String unqId;

    public ResponsePauseDownload(String lid, boolean suc, String errorTip, String unqId) {
        this.lid = lid;
        this.suc = suc;
        this.errorTip = errorTip;
        this.unqId = unqId;
    }

    public String getLid() {
        return lid;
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

    public String getUnqId() {
        return unqId;
    }
}
