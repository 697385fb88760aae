/*
 * Builds the gateway call that unfollows a shop: the constructor fixes the api, version and
 * sign-in need, and toMap sends the id with a fixed account type and origin.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Stops following a shop (its account id) for the signed-in user.
 */
public class UnfavorShopParams extends RequestParams {
    private final String id;

    public UnfavorShopParams(String id) {
        this.id = id;
        api = "mtop.triver.ebiz.unfollowShop";
        version = "1.0";
        needLogin = true;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        // A null id is still put, under pubAccountId.
        map.put("pubAccountId", id);
        map.put("accountType", "1");
        map.put("originBiz", "shoutao_miniapp");
        return map;
    }
}
