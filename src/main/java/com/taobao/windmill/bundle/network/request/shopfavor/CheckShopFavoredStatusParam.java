/*
 * Request parameters that check one shop id. The constructor requires both sign-in and an ecode.
 */
package com.taobao.windmill.bundle.network.request.shopfavor;

import com.taobao.windmill.bundle.network.MtopRequestParams;

import java.util.HashMap;

/**
 * Whether the signed-in user follows a shop.
 */
public class CheckShopFavoredStatusParam extends MtopRequestParams {
    private final String id;

    public CheckShopFavoredStatusParam(String id) {
        this.id = id;
        needLogin = true;
        needEncode = true;
    }

    @Override
    public HashMap<String, String> toMap() {
        // The shop id is sent under the key "id", in a new map on each call.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        return map;
    }
}
