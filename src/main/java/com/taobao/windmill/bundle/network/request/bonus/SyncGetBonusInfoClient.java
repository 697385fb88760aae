/*
 * Fetches the user's task list in a blocking call and turns the response's "data" object into a
 * BonusInfo. An empty body, a missing or empty "data", and a failed response all give null data.
 */
package com.taobao.windmill.bundle.network.request.bonus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.network.SyncMtopRequestClient;

public class SyncGetBonusInfoClient extends SyncMtopRequestClient<SyncGetBonusInfoParam, BonusInfo> {

    private static final String TAG = "SyncGetBonusInfoClient";

    public SyncGetBonusInfoClient(SyncGetBonusInfoParam param) {
        super(param);
    }

    @Override
    protected BonusInfo configSuccessResponse(String outString) {

        if (TextUtils.isEmpty(outString)) {
            return null;
        }

        JSONObject result = JSON.parseObject(outString);
        JSONObject data = result.getJSONObject("data");
        if (data == null || data.isEmpty()) {
            return null;
        }
        BonusInfo info = null;
        // A data object that cannot be converted gives null instead of an exception, so execute
        // still reports success, with null data.
        try {
            info = data.toJavaObject(BonusInfo.class);
        }catch (Exception e){
            // conversion failure yields a null result
        }

        if (info != null) {
            // Set after conversion so callers also get the raw JSON, including keys BonusInfo does
            // not map.
            info.originData = data.toJSONString();
        }
        return info;
    }

    @Override
    protected BonusInfo configFailureResponse(String outString) {
        return null;
    }

    @Override
    protected String getApiName() {
        return "mtop.taobao.miniapp.user.task.list";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }
}
