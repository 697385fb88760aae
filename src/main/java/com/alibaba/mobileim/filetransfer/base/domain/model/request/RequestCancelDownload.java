/*
 * Carries the login account plus the unqId and lid that identify a download to cancel.
 * CancelDownload reads lid and unqId from it to build the response it reports.
 */
package com.alibaba.mobileim.filetransfer.base.domain.model.request;

public class RequestCancelDownload{

    /**
     * 登录用户
     */
    private String egoAccount;

    private String unqId;

    private String lid;

    /**
     * Stores all three values as given, with no null checks, unlike the download and URL request
     * classes.
     */
    public RequestCancelDownload(String egoAccount, String unqId, String lid){
        this.egoAccount = egoAccount;
        this.unqId = unqId;
        this.lid = lid;
    }


    public String getEgoAccount() {
        return egoAccount;
    }

    public void setEgoAccount(String egoAccount) {
        this.egoAccount = egoAccount;
    }

    public String getUnqId() {
        return unqId;
    }

    public void setUnqId(String unqId) {
        this.unqId = unqId;
    }

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }
}
