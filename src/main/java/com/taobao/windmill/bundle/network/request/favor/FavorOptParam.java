package com.taobao.windmill.bundle.network.request.favor;

import com.taobao.windmill.bundle.network.MtopRequestParams;

import java.util.HashMap;

/**
 * Follow, unfollow and follow-state calls of a mini app; they act for the signed-in user.
 */
public class FavorOptParam extends MtopRequestParams {
    private final String appId;

    public FavorOptParam(String appId) {
        this.appId = appId;
        needLogin = true;
        needEncode = true;
    }

    @Override
    public HashMap<String, String> toMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("appId", appId);
        return map;
    }
}
