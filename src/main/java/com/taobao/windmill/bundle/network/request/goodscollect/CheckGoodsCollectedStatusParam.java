/*
 * Request parameters that check one goods id. Both sign-in and an ecode are required, set in the
 * constructor.
 */
package com.taobao.windmill.bundle.network.request.goodscollect;

import com.taobao.windmill.bundle.network.MtopRequestParams;

import java.util.HashMap;

/**
 * Whether the signed-in user has collected a goods item.
 */
public class CheckGoodsCollectedStatusParam extends MtopRequestParams {
    private final String id;

    public CheckGoodsCollectedStatusParam(String id) {
        this.id = id;
        needLogin = true;
        needEncode = true;
    }

    @Override
    public HashMap<String, String> toMap() {
        // The id is sent under the plain key "id", and each call returns a new one-entry map.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        return map;
    }
}
