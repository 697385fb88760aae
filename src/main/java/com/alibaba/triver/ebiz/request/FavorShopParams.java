/*
 * Parameters for following a shop. The constructor sets the api name, version 3.0 and login. toMap
 * sends the id as pubAccountId, along with the fixed accountType and originBiz values.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Follows a shop (its account id) for the signed-in user.
 */
public class FavorShopParams extends RequestParams {
    private final String id;

    public FavorShopParams(String id) {
        this.id = id;
        api = "mtop.taobao.social.follow.weitao.add";
        version = "3.0";
        needLogin = true;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("pubAccountId", id);
        map.put("accountType", "1");
        map.put("originBiz", "shoutao_miniapp");
        return map;
    }
}
