/*
 * Asks the mtop API com.taobao.mcl.fav.checkcollect, version 2.0, whether an item is already
 * collected. It turns the reply into a Boolean for the MtopRequestListener handed to the
 * asynchronous base client. Only the success parser reads the body; the failure parser yields
 * null.
 */
package com.taobao.windmill.bundle.network.request.goodscollect;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.network.AsyncMtopRequestClient;
import com.taobao.windmill.bundle.network.MtopRequestListener;

/**
 * 检查收藏宝贝状态
 */
public class CheckGoodsCollectedStatusClient extends AsyncMtopRequestClient<CheckGoodsCollectedStatusParam, Boolean> {
    public CheckGoodsCollectedStatusClient(CheckGoodsCollectedStatusParam param, MtopRequestListener<Boolean> listener) {
        super(param, listener);
    }
    @Override
    protected Boolean configSuccessResponse(String resp) {
        // The data object's isFav string becomes the result through Boolean.valueOf, so "true" in
        // any letter case gives true, and any other text or a missing key gives false. An empty
        // reply, missing or empty data, or a parse exception gives null instead.
        try {
            if (TextUtils.isEmpty(resp)) {
                return null;
            }
            JSONObject respData = JSON.parseObject(resp).getJSONObject("data");
            if (respData != null && !respData.isEmpty()) {
                return Boolean.valueOf(respData.getString("isFav"));
            }
            return null;

        } catch (Exception e) {
            return null;
        }
    }
    @Override
    protected Boolean configFailureResponse(String resp) {
        return null;
    }

    @Override
    protected String getApiName() {
        return "com.taobao.mcl.fav.checkcollect";
    }
    @Override
    protected String getApiVersion() {
        return "2.0";
    }
}
