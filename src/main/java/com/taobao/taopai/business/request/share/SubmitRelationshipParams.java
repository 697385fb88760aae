/*
 * Parameters that submit video JSON under a business type, optionally tied to an uploaded file id.
 */
package com.taobao.taopai.business.request.share;

import java.io.Serializable;

public class SubmitRelationshipParams implements Serializable {
    public String videoJson;
    public String bizType;
    public String fileId;

    /**
     * This two-argument form leaves fileId null.
     */
    public SubmitRelationshipParams(String bizType, String videoJson) {
        this.bizType = bizType;
        this.videoJson = videoJson;
    }

    public SubmitRelationshipParams(String bizType, String fileId, String videoJson) {
        this.bizType = bizType;
        this.videoJson = videoJson;
        this.fileId = fileId;
    }
}
