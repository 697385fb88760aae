package com.taobao.windmill.bundle.network.request.bonus;

import com.taobao.windmill.bundle.network.MtopRequestParams;

import java.util.HashMap;

/**
 * The bonus tasks of a mini app for the signed-in user; isUserClick tells a tap from an automatic
 * check.
 */
public class SyncGetBonusInfoParam extends MtopRequestParams {
    private final String appId;
    private final boolean isUserClick;

    public SyncGetBonusInfoParam(String appId, boolean isUserClick) {
        this.appId = appId;
        this.isUserClick = isUserClick;
        needLogin = true;
    }

    @Override
    public HashMap<String, String> toMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("isUserClick", String.valueOf(isUserClick));
        return map;
    }
}
