/*
 * Request parameters for one app id. This call needs neither sign-in nor an ecode, since both
 * flags keep their default of false.
 */
package com.taobao.windmill.bundle.network.request.favor;

import com.taobao.windmill.bundle.network.MtopRequestParams;

import java.util.HashMap;

/**
 * The service account bound to a mini app.
 */
public class GetServiceAccountInfoParam extends MtopRequestParams {
    private final String appId;

    public GetServiceAccountInfoParam(String appId) {
        this.appId = appId;
    }

    @Override
    public HashMap<String, String> toMap() {
        // Each call builds a new map holding the single "appId" key. A null id is stored as a null
        // value.
        HashMap<String, String> map = new HashMap<>();
        map.put("appId", appId);
        return map;
    }
}
