/*
 * Builds the parameter map for checking whether a mini app is favored. The map holds the app id
 * and two fixed container names, plus isSubscription when the KitUtils new-content switch is on.
 */
package com.alibaba.triver.kit.favor;

import android.os.Bundle;

import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.utils.KitUtils;

import java.util.HashMap;
import java.util.Map;

public class FavorOptParam extends RequestParams {

    public FavorOptParam(String appId, Bundle startParams) {
        super(appId, startParams);
        this.version = "1.0";
    }

    @Override
    public Map<String, Object> toMap() {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("miniapp_id", getAppId());
        paramMap.put("page_name", "miniapp_client_container");
        paramMap.put("app_name", "miniapp_client_container");
        // When the switch is off, the key is left out entirely.
        if (KitUtils.newContentEnable()){
            paramMap.put("isSubscription", true);
        }
        return paramMap;
    }
}
