/*
 * Request parameters that record a visit to one app id. Sign-in is required and no ecode is sent.
 */
package com.taobao.windmill.bundle.network.request.footprint;

import com.taobao.windmill.bundle.network.MtopRequestParams;

import java.util.HashMap;

/**
 * Records that the signed-in user visited a mini app.
 */
public class AddFootprintParam extends MtopRequestParams {
    private final String appId;

    public AddFootprintParam(String appId) {
        this.appId = appId;
        needLogin = true;
    }

    @Override
    public HashMap<String, String> toMap() {
        // A new map with only the "appId" key is built on every call, so changing the returned map
        // does not affect the param.
        HashMap<String, String> map = new HashMap<>();
        map.put("appId", appId);
        return map;
    }
}
