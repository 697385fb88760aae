/*
 * Parameters for collecting an item. The constructor sets the api name, version 2.0 and login.
 * toMap sends only the item id, keyed "id".
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects a goods item for the signed-in user.
 */
public class CollectGoodsParams extends RequestParams {
    private final String id;

    public CollectGoodsParams(String id) {
        this.id = id;
        api = "com.taobao.mcl.fav.addCollect";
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
