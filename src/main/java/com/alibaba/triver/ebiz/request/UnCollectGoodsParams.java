/*
 * Parameters for removing a collected item. The constructor sets the api name, version 1.0 and the
 * login need. toMap sends just the item id, under the key "id".
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Removes a goods item from the signed-in user's collection.
 */
public class UnCollectGoodsParams extends RequestParams {
    private final String id;

    public UnCollectGoodsParams(String id) {
        this.id = id;
        api = "mtop.triver.ebiz.unCollectGoods";
        version = "1.0";
        needLogin = true;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        return map;
    }
}
