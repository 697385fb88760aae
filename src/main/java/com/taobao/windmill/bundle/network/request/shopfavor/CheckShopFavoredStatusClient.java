/*
 * Asks mtop.cybertron.follow.detail, version 2.0, whether a shop is already followed, and passes a
 * Boolean to the listener given to the asynchronous base client. The failure parser always yields
 * null.
 */
package com.taobao.windmill.bundle.network.request.shopfavor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.network.AsyncMtopRequestClient;
import com.taobao.windmill.bundle.network.MtopRequestListener;

/**
 * 检查是否已收藏店铺
 */
public class CheckShopFavoredStatusClient extends AsyncMtopRequestClient<CheckShopFavoredStatusParam, Boolean> {

    public CheckShopFavoredStatusClient(CheckShopFavoredStatusParam param, MtopRequestListener<Boolean> listener) {
        super(param, listener);
    }

    @Override
    protected Boolean configSuccessResponse(String resp) {
        // The data object's follow string goes through Boolean.valueOf, so only a case-insensitive
        // "true" gives true and a missing key gives false. An empty reply, missing or empty data,
        // or a parse exception gives null.
        try {
            if (TextUtils.isEmpty(resp)) {
                return null;
            }
            JSONObject respData = JSON.parseObject(resp).getJSONObject("data");
            if (respData != null && !respData.isEmpty()) {
                return Boolean.valueOf(respData.getString("follow"));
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
        return "mtop.cybertron.follow.detail";
    }

    @Override
    protected String getApiVersion() {
        return "2.0";
    }
}
