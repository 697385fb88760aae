package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.AsyncRequestClient;
import com.alibaba.triver.kit.api.network.CommonListener;

/**
 * Whether the signed-in user follows a shop. The answer's "data.follow" flag, null without data. A failure carries no data.
 */
public class CheckShopFavoredRequest extends AsyncRequestClient<CheckShopFavoredParams, Boolean, Boolean> {

    public CheckShopFavoredRequest(CheckShopFavoredParams params, CommonListener<Boolean, Boolean> listener) {
        super(params, listener);
    }

    @Override
    protected Boolean configSuccessResponse(byte[] bytes) {
        JSONObject data = JSON.parseObject(new String(bytes)).getJSONObject("data");
        return data == null || data.isEmpty() ? null : Boolean.valueOf(data.getString("follow"));
    }

    @Override
    protected Boolean configFailureResponse(byte[] bytes) {
        return null;
    }
}
