package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.AsyncRequestClient;
import com.alibaba.triver.kit.api.network.CommonListener;

/**
 * Removes a goods item from the signed-in user's collection. True when the answer carries a "data" object, null without one. A failure carries no data.
 */
public class UnCollectGoodsRequest extends AsyncRequestClient<UnCollectGoodsParams, Boolean, Boolean> {

    public UnCollectGoodsRequest(UnCollectGoodsParams params, CommonListener<Boolean, Boolean> listener) {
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
