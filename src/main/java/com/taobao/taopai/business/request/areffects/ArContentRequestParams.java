package com.taobao.taopai.business.request.areffects;

import java.io.Serializable;

/**
 * Asks for the content of one video material.
 */
public class ArContentRequestParams implements Serializable {

    public String id;

    public ArContentRequestParams(String id) {
        this.id = id;
    }
}
