/*
 * Shared base for the favourite add, check and remove clients: each subclass supplies the API name
 * and any request flags, while this class fixes version 1.0 and reduces a success body to a
 * Boolean.
 */
package com.taobao.windmill.bundle.network.request.favor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.network.AsyncMtopRequestClient;
import com.taobao.windmill.bundle.network.MtopRequestListener;

public abstract class AbsFavorClient extends AsyncMtopRequestClient<FavorOptParam, Boolean> {

    public AbsFavorClient(FavorOptParam param, MtopRequestListener<Boolean> listener) {
        super(param, listener);
    }

    /**
     * Starts the call through the inherited executeAysnc.
     */
    public void request() {
        this.executeAysnc();
    }

    @Override
    protected Boolean configSuccessResponse(String json) {
        // An empty body gives null. Otherwise getBooleanValue reads data.result as false when the
        // key is absent, so {"data":{"x":1}} gives false, not null.
        if (TextUtils.isEmpty(json)) return null;
        JSONObject object = JSON.parseObject(json).getJSONObject("data");
        if (object == null || object.isEmpty()) return null;
        return object.getBooleanValue("result");
    }

    @Override
    protected Boolean configFailureResponse(String json) {
        // Failure bodies are never parsed, so this always returns null.
        return null;
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }
}
