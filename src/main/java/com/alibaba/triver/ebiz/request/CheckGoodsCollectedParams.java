/*
 * Parameters of the collect check. The constructor fixes the api name, version 2.0 and the login
 * need. toMap sends only the goods item id, under the key "id".
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Whether the signed-in user has collected a goods item.
 */
public class CheckGoodsCollectedParams extends RequestParams {
    private final String id;

    public CheckGoodsCollectedParams(String id) {
        this.id = id;
        api = "com.taobao.mcl.fav.checkcollect";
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
