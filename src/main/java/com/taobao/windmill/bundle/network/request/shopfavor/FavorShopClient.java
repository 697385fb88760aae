/*
 * Adds a shop follow through mtop.taobao.social.follow.weitao.add, version 3.0, and hands the raw
 * data object as a JSON string to the listener given to the asynchronous base client. A failed
 * call always maps to null.
 */
package com.taobao.windmill.bundle.network.request.shopfavor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.network.AsyncMtopRequestClient;
import com.taobao.windmill.bundle.network.MtopRequestListener;

/**
 * 店铺收藏
 */
public class FavorShopClient extends AsyncMtopRequestClient<FavorShopParam, String> {

    public FavorShopClient(FavorShopParam param, MtopRequestListener<String> listener) {
        super(param, listener);
    }

    @Override
    protected String configSuccessResponse(String resp) {
        // The data object is returned as text without inspection, so an empty object comes back as
        // "{}". An empty reply, no data key or a parse exception gives null.
        try {
            if (TextUtils.isEmpty(resp)) {
                return null;
            }

            JSONObject data = JSON.parseObject(resp).getJSONObject("data");
            if (data == null) {
                return null;
            }

            return data.toString();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected String configFailureResponse(String resp) {
        return null;
    }

    @Override
    protected String getApiName() {
        return "mtop.taobao.social.follow.weitao.add";
    }

    @Override
    protected String getApiVersion() {
        return "3.0";
    }
}
