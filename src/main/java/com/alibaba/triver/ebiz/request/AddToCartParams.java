package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Goods items (their ids) to put in the signed-in user's cart, with the page's extra data.
 */
public class AddToCartParams extends RequestParams {
    public String itemIds;
    public String ext;

    public AddToCartParams() {
        api = "mtop.triver.ebiz.addToCart";
        needLogin = true;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("itemIds", itemIds);
        map.put("exts", ext);
        return map;
    }
}
