/*
 * Carries the parameters of a paged material data request as public serializable fields, all set
 * once by the single constructor.
 */
package com.taobao.taopai.business.request.material.data;

import java.io.Serializable;

public class MaterialDataRequestParam implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java-serialized copies readable across builds while the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 2638440041539678331L;
    public int materialType;
    /**
     * templateId and categoryId are boxed Long, so callers may pass null for them, unlike the int
     * fields.
     */
    public Long templateId;
    public Long categoryId;
    public String channelCode;
    public int currentPage;
    public int pageSize;
    public int version;

    public MaterialDataRequestParam(int materialType, Long templateId,
                                    Long categoryId, String channelCode,
                                    int currentPage, int pageSize, int version) {
        this.materialType = materialType;
        this.templateId = templateId;
        this.categoryId = categoryId;
        this.channelCode = channelCode;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
        this.version = version;
    }
}
