/*
 * Counterpart of AddFavorClient built on SyncMtopRequestClient instead, so it takes no listener.
 * The API name, encode and session flags, and data.result Boolean parsing are the same.
 */
package com.taobao.windmill.bundle.network.request.favor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.network.SyncMtopRequestClient;

import mtopsdk.mtop.domain.MtopRequest;

public class SyncAddFavorClient extends SyncMtopRequestClient {

    public SyncAddFavorClient(FavorOptParam param) {
        super(param);
    }

    @Override
    protected void configMtopRequest(MtopRequest mtopRequest) {
        super.configMtopRequest(mtopRequest);
        // Applied after super, as in the asynchronous add client.
        mtopRequest.setNeedEcode(true);
        mtopRequest.setNeedSession(true);
    }

    @Override
    public String getApiName() {
        return API();
    }

    @Override
    protected Boolean configSuccessResponse(String json) {
        if (TextUtils.isEmpty(json)) return null;
        JSONObject object = JSON.parseObject(json).getJSONObject("data");
        if (object == null || object.isEmpty()) return null;
        // An absent result reads as false, while an empty body or empty data gives null, so
        // callers can see true, false or null.
        return object.getBooleanValue("result");
    }

    @Override
    protected Boolean configFailureResponse(String json) {
        // Failure bodies are ignored and always yield null.
        return null;
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    public static String API() {
        return "mtop.taobao.miniapp.user.add.favorite";
    }
}
