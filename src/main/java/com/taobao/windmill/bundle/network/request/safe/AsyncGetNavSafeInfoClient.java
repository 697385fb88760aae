/*
 * Requests navigation safety information through mtop.taobao.miniapp.applink.safe.get, version
 * 1.0, and hands a NavSafeInfoModel to the listener given to the asynchronous base client. The
 * model comes from a result object nested inside data, and a failed call always yields null.
 */
package com.taobao.windmill.bundle.network.request.safe;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.network.AsyncMtopRequestClient;
import com.taobao.windmill.bundle.network.MtopRequestListener;

/**
 * 获取导航安全信息
 */
public class AsyncGetNavSafeInfoClient extends AsyncMtopRequestClient<GetNavSafeInfoParam, NavSafeInfoModel> {

    public AsyncGetNavSafeInfoClient(GetNavSafeInfoParam param, MtopRequestListener<NavSafeInfoModel> listener) {
        super(param, listener);
    }

    @Override
    protected NavSafeInfoModel configSuccessResponse(String resp) {
        // A missing or empty reply, data or result at any level ends with null. There is no try
        // block, so a parse exception propagates out of this method.
        if (TextUtils.isEmpty(resp)) {
            return null;
        }

        JSONObject data = JSON.parseObject(resp).getJSONObject("data");
        if (data == null || data.isEmpty()) {
            return null;
        }

        JSONObject result = data.getJSONObject("result");
        if (result == null || result.isEmpty()) {
            return null;
        }

        return JSON.parseObject(result.toJSONString(), NavSafeInfoModel.class);
    }

    @Override
    protected NavSafeInfoModel configFailureResponse(String resp) {
        return null;
    }

    @Override
    protected String getApiName() {
        return "mtop.taobao.miniapp.applink.safe.get";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

}
