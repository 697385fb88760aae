/*
 * Parameters for saving an uploaded video as material: label, cover, file id, file URL and an
 * optional title.
 */
package com.taobao.taopai.business.request.share;

import java.io.Serializable;

public class MaterialSaveParams implements Serializable {
    public String labelId;
    public String coverUrl;
    public String fileId;
    public String fileUrl;
    public String title;

    /**
     * The url argument is stored in fileUrl. title is left null for the caller to set afterwards.
     */
    public MaterialSaveParams(String labelId, String coverUrl, String fileId, String url) {
        this.labelId = labelId;
        this.coverUrl = coverUrl;
        this.fileId = fileId;
        this.fileUrl = url;
        String log = "MaterialSaveParams:label= " + this.labelId + ",fileId = " + fileId + ",cover= " + this.coverUrl;
    }
}
