package com.taobao.taopai.business.request.inputRecommendTag;

import java.io.Serializable;

/**
 * Asks for tags that complete what the user typed.
 */
public class InputRecommendTagRequestParams implements Serializable {

    public String param;

    public InputRecommendTagRequestParams(String param) {
        this.param = param;
    }
}
