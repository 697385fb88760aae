/*
 * Sends the account-info parameter and reduces the response to a single string, the name field
 * nested under data.result. Failure bodies are not read.
 */
package com.taobao.windmill.bundle.network.request.favor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.network.AsyncMtopRequestClient;
import com.taobao.windmill.bundle.network.MtopRequestListener;

public class GetServiceAccountInfoClient extends AsyncMtopRequestClient<GetServiceAccountInfoParam, String> {

    public GetServiceAccountInfoClient(GetServiceAccountInfoParam param, MtopRequestListener<String> listener) {
        super(param, listener);
    }

    @Override
    public String getApiName() {
        return API();
    }

    @Override
    protected String configSuccessResponse(String json) {
        // Each level is checked: an empty body, missing or empty data, or a missing or empty
        // result gives null. For example, {"data":{"result":{"name":"a"}}} gives "a", and a result
        // without name also gives null.
        if (TextUtils.isEmpty(json)) return null;
        JSONObject object = JSON.parseObject(json).getJSONObject("data");
        if (object == null || object.isEmpty()) return null;
        object = object.getJSONObject("result");
        if (object == null || object.isEmpty()) return null;
        return object.getString("name");
    }

    @Override
    protected String configFailureResponse(String json) {
        return null;
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    public static String API() {
        return "mtop.taobao.miniapp.relative.notify.info.get";
    }
}
