/*
 * Request parameters for fetching material types for a business line, optionally narrowed by a
 * nullable templateId.
 */
package com.taobao.taopai.business.request.material.type;

import java.io.Serializable;

public class MaterialTypeRequestParams implements Serializable {
    private static final long serialVersionUID = -3779429499764370484L;
    public String bizLine;
    public int materialType;
    public Long templateId;
    /**
     * -- 默认getValue=2
     */
    public int clientVersion = 2;

    public MaterialTypeRequestParams(String bizLine, int materialType, Long templateId, int clientVersion) {
        this.bizLine = bizLine;
        this.materialType = materialType;
        this.clientVersion = clientVersion;
        this.templateId = templateId;
    }
}
