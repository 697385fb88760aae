/*
 * Serializable holder for a CDN url, a file url and a draft id, with plain getters and setters.
 */
package com.taobao.taopai.business.image.edit.entities;

import java.io.Serializable;

public class Elements implements Serializable {
    
    private String cdnUrl;
    private String fileUrl;
    private String draftId;
    
    public String getCdnUrl() {
        return this.cdnUrl;
    }
    
    public void setCdnUrl(String cdnUrl) {
        this.cdnUrl = cdnUrl;
    }

    public String getFileUrl() {
        return this.fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getDraftId() {
        return draftId;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }
}
