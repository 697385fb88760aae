/*
 * Sends PoiIdSearchParams through AsyncRequestClient and turns the reply bytes into
 * PoiIdSearchRspData, or the failure's data object, for its listener.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.AsyncRequestClient;
import com.alibaba.triver.kit.api.network.CommonListener;

/**
 * A place by its id. The answer's "data" is the result; a failure hands back its "data" object.
 */
public class PoiIdSearchRequest extends AsyncRequestClient<PoiIdSearchParams, PoiIdSearchRspData, JSONObject> {

    public PoiIdSearchRequest(PoiIdSearchParams params, CommonListener<PoiIdSearchRspData, JSONObject> listener) {
        super(params, listener);
    }

    @Override
    protected PoiIdSearchRspData configSuccessResponse(byte[] bytes) {
        // Uses the platform default charset. If the whole body parses to null, the result is null.
        JSONObject body = JSON.parseObject(new String(bytes));
        // data is parsed again as text into PoiIdSearchRspData, whose pois list holds
        // WlcPoiNearbyInfo. A reply without data yields null.
        return body == null ? null : JSON.parseObject(body.getString("data"), PoiIdSearchRspData.class);
    }

    @Override
    protected JSONObject configFailureResponse(byte[] bytes) {
        JSONObject body = JSON.parseObject(new String(bytes));
        // On failure, data is kept as an unconverted JSONObject, null when absent.
        return body == null ? null : body.getJSONObject("data");
    }
}
