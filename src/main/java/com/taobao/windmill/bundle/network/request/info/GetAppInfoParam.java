/*
 * Request parameters that look up one app code. No sign-in or ecode is required, since both flags
 * stay false.
 */
package com.taobao.windmill.bundle.network.request.info;

import com.taobao.windmill.bundle.network.MtopRequestParams;

import java.util.HashMap;

/**
 * The info of the mini app an app code names.
 */
public class GetAppInfoParam extends MtopRequestParams {
    private final String appCode;

    public GetAppInfoParam(String appCode) {
        this.appCode = appCode;
    }

    @Override
    public HashMap<String, String> toMap() {
        // The single entry is keyed "appCode", and the map is rebuilt on each call.
        HashMap<String, String> map = new HashMap<>();
        map.put("appCode", appCode);
        return map;
    }
}
