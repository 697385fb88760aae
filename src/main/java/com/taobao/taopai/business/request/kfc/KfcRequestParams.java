package com.taobao.taopai.business.request.kfc;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Asks the content check whether the given texts may be used under a biz name.
 */
public class KfcRequestParams implements Serializable {

    public String fileId;

    public ArrayList<String> colors;

    public KfcRequestParams(String fileId, ArrayList<String> colors) {
        this.fileId = fileId;
        this.colors = colors;
    }
}
