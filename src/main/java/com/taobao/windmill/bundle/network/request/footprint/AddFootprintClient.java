/*
 * Sends the footprint parameter to the track-record API and returns data.result as a string.
 */
package com.taobao.windmill.bundle.network.request.footprint;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.network.AsyncMtopRequestClient;
import com.taobao.windmill.bundle.network.MtopRequestListener;

public class AddFootprintClient extends AsyncMtopRequestClient<AddFootprintParam, String> {

    public AddFootprintClient(AddFootprintParam param, MtopRequestListener<String> listener) {
        super(param, listener);
    }

    @Override
    protected String configSuccessResponse(String json) {
        // An empty body or missing or empty data gives null, the same value a failure gives.
        if (TextUtils.isEmpty(json)) return null;
        JSONObject object = JSON.parseObject(json).getJSONObject("data");
        if (object == null || object.isEmpty()) return null;
        // getString yields null when result is absent and converts non-string values to text, so
        // {"data":{"result":true}} gives "true".
        return object.getString("result");
    }

    @Override
    protected String configFailureResponse(String json) {
        return null;
    }

    @Override
    protected String getApiName() {
        return "mtop.taobao.miniapp.user.track.record";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

}
