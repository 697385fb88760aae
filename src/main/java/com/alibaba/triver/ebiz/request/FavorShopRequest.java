package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.AsyncRequestClient;
import com.alibaba.triver.kit.api.network.CommonListener;

/**
 * Follows a shop (its account id) for the signed-in user. The answer's "data" object as text, null without one. A failure carries no data.
 */
public class FavorShopRequest extends AsyncRequestClient<FavorShopParams, String, String> {

    public FavorShopRequest(FavorShopParams params, CommonListener<String, String> listener) {
        super(params, listener);
    }

    @Override
    protected String configSuccessResponse(byte[] bytes) {
        JSONObject data = JSON.parseObject(new String(bytes)).getJSONObject("data");
        return data == null ? null : data.toString();
    }

    @Override
    protected String configFailureResponse(byte[] bytes) {
        return null;
    }
}
