/*
 * Sends DeliverAddrListParams through AsyncRequestClient and converts the reply bytes for its
 * listener. The listener gets DeliverAddrListRspData on success or the raw failure object.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.AsyncRequestClient;
import com.alibaba.triver.kit.api.network.CommonListener;

/**
 * The signed-in user's delivery addresses. The answer's "data" is the result; a failure hands back its "data" object.
 */
public class DeliverAddrListRequest extends AsyncRequestClient<DeliverAddrListParams, DeliverAddrListRspData, JSONObject> {

    public DeliverAddrListRequest(DeliverAddrListParams params, CommonListener<DeliverAddrListRspData, JSONObject> listener) {
        super(params, listener);
    }

    @Override
    protected DeliverAddrListRspData configSuccessResponse(byte[] bytes) {
        // Decoding uses the platform default charset. If the whole body parses to null, the result
        // is null.
        JSONObject body = JSON.parseObject(new String(bytes));
        // data is fetched as text, then parsed into DeliverAddrListRspData, whose result list
        // holds DeliverAddrInfo beans. No data gives null.
        return body == null ? null : JSON.parseObject(body.getString("data"), DeliverAddrListRspData.class);
    }

    @Override
    protected JSONObject configFailureResponse(byte[] bytes) {
        JSONObject body = JSON.parseObject(new String(bytes));
        // On failure, data is returned unconverted, or null if the reply has none.
        return body == null ? null : body.getJSONObject("data");
    }
}
