/*
 * Request parameters for fetching material styles by channel and material type, together with a
 * client version.
 */
package com.taobao.taopai.business.request.mediatype;

import java.io.Serializable;

public class MaterialStyleRequestParams implements Serializable {
    private static final long serialVersionUID = -3779429499764820484L;
    public int channelCode;
    public String materialType;
    /**
     * -- 默认getValue=2
     */
    public int clientVersion = 2;

    public MaterialStyleRequestParams(int channelCode, String materialType, int clientVersion) {
        this.channelCode = channelCode;
        this.materialType = materialType;
        this.clientVersion = clientVersion;
    }
}
