package com.taobao.taopai.business.request.template;

import java.io.Serializable;

/**
 * Parameters of the temp detail request.
 */
public class TempDetailParams implements Serializable {
    public String id;

    public TempDetailParams(String id) {
        this.id = id;
    }
}
