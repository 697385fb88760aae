/*
 * Builds the parameter map for unsubscribing from a mini app. It matches the subscribe parameters
 * except that it carries no spm fields.
 */
package com.alibaba.triver.kit.favor;

import android.os.Bundle;

import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.utils.KitUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 取消订阅。
 */
public class RemoveFavorOptParam extends RequestParams {
    /**
     * Defaults to false. When set, toMap adds skip_notify_account to the request.
     */
    private boolean skipNotifyAccount = false;

    public RemoveFavorOptParam(String appId, Bundle startParams, boolean skipNotifyAccount) {
        super(appId, startParams);
        this.version = "1.0";
        this.skipNotifyAccount = skipNotifyAccount;
    }

    @Override
    public Map<String, Object> toMap() {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("miniapp_id", getAppId());
        paramMap.put("page_name", "miniapp_client_container");
        paramMap.put("app_name", "miniapp_client_container");
        if (skipNotifyAccount) {
            paramMap.put("skip_notify_account", true);
        }
        // The KitUtils switch is read at each toMap call, not at construction, so a later change
        // in the switch affects later maps.
        if (KitUtils.newContentEnable()){
            paramMap.put("isSubscription", true);
        }
        return paramMap;
    }
}
