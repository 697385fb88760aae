/*
 * Sends InputTipsSearchParams through AsyncRequestClient and converts the reply bytes for its
 * listener. The listener gets InputTipsSearchRspData on success or the failure's raw data.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.AsyncRequestClient;
import com.alibaba.triver.kit.api.network.CommonListener;

/**
 * Input tips of the place search. The answer's "data" is the result; a failure hands back its "data" object.
 */
public class InputTipsSearchRequest extends AsyncRequestClient<InputTipsSearchParams, InputTipsSearchRspData, JSONObject> {

    public InputTipsSearchRequest(InputTipsSearchParams params, CommonListener<InputTipsSearchRspData, JSONObject> listener) {
        super(params, listener);
    }

    @Override
    protected InputTipsSearchRspData configSuccessResponse(byte[] bytes) {
        // The body is decoded with the platform default charset. A body that parses to null gives
        // a null result.
        JSONObject body = JSON.parseObject(new String(bytes));
        // data is read as text and parsed into InputTipsSearchRspData, whose tips list holds
        // SearchTipsData. A reply without data yields null.
        return body == null ? null : JSON.parseObject(body.getString("data"), InputTipsSearchRspData.class);
    }

    @Override
    protected JSONObject configFailureResponse(byte[] bytes) {
        JSONObject body = JSON.parseObject(new String(bytes));
        // On failure, data is passed on as a plain JSONObject, or null without one.
        return body == null ? null : body.getJSONObject("data");
    }
}
