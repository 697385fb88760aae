/*
 * Builds the parameter map for subscribing to a mini app. It adds the source spm and the
 * account-notification opt-out to the same fixed page and app names that the check and remove
 * requests send.
 */
package com.alibaba.triver.kit.favor;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.utils.KitUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 订阅小程序。
 */
public class AddFavorOptParam extends RequestParams {
    private String spm; // from spm
    private boolean skipNotifyAccount = false;

    public AddFavorOptParam(String appId, Bundle startParams, String fromSpm, boolean skipNotifyAccount) {
        super(appId, startParams);
        // The inherited version field is pinned to "1.0" for this request.
        this.version = "1.0";
        this.spm = fromSpm;
        this.skipNotifyAccount = skipNotifyAccount;
    }

    @Override
    public Map<String, Object> toMap() {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("miniapp_id", getAppId());
        paramMap.put("page_name", "miniapp_client_container");
        paramMap.put("app_name", "miniapp_client_container");
        // pre_spm_id is sent only for a non-empty fromSpm, so both null and "" leave the key out
        // of the map.
        if (!TextUtils.isEmpty(spm)) {
            paramMap.put("pre_spm_id", spm);
        }
        paramMap.put("spm_id", "miniapp_page");
        // Both skip_notify_account and isSubscription are added only when true and are never sent
        // as false.
        if (skipNotifyAccount) {
            paramMap.put("skip_notify_account", true);
        }
        if (KitUtils.newContentEnable()){
            paramMap.put("isSubscription", true);
        }
        return paramMap;
    }
}
