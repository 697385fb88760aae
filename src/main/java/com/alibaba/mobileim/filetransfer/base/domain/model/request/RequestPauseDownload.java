/*
 * Carries the login account and the unqId and lid of a download to pause. PauseDownload copies lid
 * and unqId into the response it reports.
 */
package com.alibaba.mobileim.filetransfer.base.domain.model.request;

public class RequestPauseDownload{

    /**
     * 登录用户
     */
    private String egoAccount;

    private String unqId;

    private String lid;

    /**
     * Stores the three values as given. None of them is checked for null here.
     */
    public RequestPauseDownload(String egoAccount, String unqId, String lid){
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
