/*
 * Sends the request that completes a mini-app task, with the caller's params and listener, and
 * hands the listener the response's "data" object. The success parser returns null for an empty
 * body, a missing "data" or an empty one, and failures carry no data.
 */
package com.taobao.windmill.bundle.network.request.bonus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.network.AsyncMtopRequestClient;
import com.taobao.windmill.bundle.network.MtopRequestListener;

public class AsyncFinishBonusTaskClient extends AsyncMtopRequestClient<AsyncFinishBonusTaskParam, JSONObject>{

    public AsyncFinishBonusTaskClient(AsyncFinishBonusTaskParam params, MtopRequestListener<JSONObject> listener) {
        super(params,listener);
    }

    @Override
    protected JSONObject configSuccessResponse(String outString) {
        if (TextUtils.isEmpty(outString)){
            return null;
        }

        // A malformed body makes parsing throw; the parent's onSuccess catches that and calls
        // onFailure.
        JSONObject result = JSON.parseObject(outString);
        JSONObject data = result.getJSONObject("data");
        return data != null && !data.isEmpty() ? data : null;
    }

    @Override
    protected JSONObject configFailureResponse(String outString) {
        return null;
    }

    @Override
    protected String getApiName() {
        return "mtop.taobao.miniapp.task.complete";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }
}
