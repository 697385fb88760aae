/*
 * Request parameters that collect one goods id. The constructor turns on both the sign-in flag and
 * the ecode flag.
 */
package com.taobao.windmill.bundle.network.request.goodscollect;

import com.taobao.windmill.bundle.network.MtopRequestParams;

import java.util.HashMap;

/**
 * Collects a goods item for the signed-in user.
 */
public class CollectGoodsParam extends MtopRequestParams {
    private final String id;

    public CollectGoodsParam(String id) {
        this.id = id;
        needLogin = true;
        needEncode = true;
    }

    @Override
    public HashMap<String, String> toMap() {
        // The goods id goes out under the key "id", and each call builds a new map.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        return map;
    }
}
