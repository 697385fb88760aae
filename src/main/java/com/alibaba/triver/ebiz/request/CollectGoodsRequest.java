package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.AsyncRequestClient;
import com.alibaba.triver.kit.api.network.CommonListener;

/**
 * Collects a goods item for the signed-in user. True when the answer carries a "data" object, null without one. A failure carries no data.
 */
public class CollectGoodsRequest extends AsyncRequestClient<CollectGoodsParams, Boolean, Boolean> {

    public CollectGoodsRequest(CollectGoodsParams params, CommonListener<Boolean, Boolean> listener) {
        super(params, listener);
    }

    @Override
    protected Boolean configSuccessResponse(byte[] bytes) {
        JSONObject data = JSON.parseObject(new String(bytes)).getJSONObject("data");
        return data == null ? null : Boolean.TRUE;
    }

    @Override
    protected Boolean configFailureResponse(byte[] bytes) {
        return null;
    }
}
