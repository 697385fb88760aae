package com.taobao.taopai.business.request.areffects;

import java.io.Serializable;

/**
 * Asks for one page (index, size) of the video materials of a type and style.
 */
public class ArTemplateListRequestParams implements Serializable {

    public int size;

    public int styleId;

    public int index;

    public String typeId;

    public String materialCode;

    public ArTemplateListRequestParams(int size, int styleId, int index, String typeId, String materialCode) {
        this.size = size;
        this.styleId = styleId;
        this.index = index;
        this.typeId = typeId;
        this.materialCode = materialCode;
    }
}
