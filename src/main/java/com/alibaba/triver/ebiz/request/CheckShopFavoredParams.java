/*
 * Parameters of the follow check. The constructor sets the api name, version 2.0 and login. toMap
 * sends nothing but the shop id, under the key "id".
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Whether the signed-in user follows a shop.
 */
public class CheckShopFavoredParams extends RequestParams {
    private final String id;

    public CheckShopFavoredParams(String id) {
        this.id = id;
        api = "mtop.cybertron.follow.detail";
        version = "2.0";
        needLogin = true;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        return map;
    }
}
