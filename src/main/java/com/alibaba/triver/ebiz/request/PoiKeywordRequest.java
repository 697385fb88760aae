/*
 * Sends PoiKeywordParams through AsyncRequestClient and turns the reply bytes into
 * PoiKeywordRspData for its listener. SearchAddressActivity fills its place list from that result.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.AsyncRequestClient;
import com.alibaba.triver.kit.api.network.CommonListener;

/**
 * Places matching a keyword. The answer's "data" is the result; a failure hands back its "data" object.
 */
public class PoiKeywordRequest extends AsyncRequestClient<PoiKeywordParams, PoiKeywordRspData, JSONObject> {

    public PoiKeywordRequest(PoiKeywordParams params, CommonListener<PoiKeywordRspData, JSONObject> listener) {
        super(params, listener);
    }

    @Override
    protected PoiKeywordRspData configSuccessResponse(byte[] bytes) {
        // Decoded with the platform default charset. A body that parses to null gives a null
        // result.
        JSONObject body = JSON.parseObject(new String(bytes));
        // data is read as text and parsed into PoiKeywordRspData, with one page of
        // WlcPoiNearbyInfo in pois. No data yields null.
        return body == null ? null : JSON.parseObject(body.getString("data"), PoiKeywordRspData.class);
    }

    @Override
    protected JSONObject configFailureResponse(byte[] bytes) {
        JSONObject body = JSON.parseObject(new String(bytes));
        // On failure, data stays a plain JSONObject, or null when the reply has none.
        return body == null ? null : body.getJSONObject("data");
    }
}
