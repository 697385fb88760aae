/*
 * Holds one JSON payload; getJson returns a fresh empty JSONObject instead of null when it was
 * built with null.
 */
package com.daldafen.lite.module.biz.homepage.domain;

import com.alibaba.fastjson.JSONObject;

public class BodyPageResult {
    private final JSONObject json;

    public BodyPageResult(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json != null ? json : new JSONObject();
    }

}
