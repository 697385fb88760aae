/*
 * Sends PoiNearbyParams through AsyncRequestClient and converts the reply bytes for its listener.
 * The listener gets PoiNearbyRspData on success or the failure's raw data.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.AsyncRequestClient;
import com.alibaba.triver.kit.api.network.CommonListener;

/**
 * Places near a location. The answer's "data" is the result; a failure hands back its "data" object.
 */
public class PoiNearbyRequest extends AsyncRequestClient<PoiNearbyParams, PoiNearbyRspData, JSONObject> {

    public PoiNearbyRequest(PoiNearbyParams params, CommonListener<PoiNearbyRspData, JSONObject> listener) {
        super(params, listener);
    }

    @Override
    protected PoiNearbyRspData configSuccessResponse(byte[] bytes) {
        // The platform default charset decodes the bytes. If the whole body parses to null, the
        // result is null.
        JSONObject body = JSON.parseObject(new String(bytes));
        // data is taken as text and parsed into PoiNearbyRspData, whose pois list holds
        // WlcPoiNearbyInfo. A reply without data gives null.
        return body == null ? null : JSON.parseObject(body.getString("data"), PoiNearbyRspData.class);
    }

    @Override
    protected JSONObject configFailureResponse(byte[] bytes) {
        JSONObject body = JSON.parseObject(new String(bytes));
        // On failure, data is passed on untyped, or null without one.
        return body == null ? null : body.getJSONObject("data");
    }
}
