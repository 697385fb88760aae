/*
 * Sends the mtop call com.taobao.mcl.fav.addCollect, version 2.0, to collect an item, and reports
 * the outcome as a Boolean to the listener given to the asynchronous base client. A failed call
 * always maps to null.
 */
package com.taobao.windmill.bundle.network.request.goodscollect;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.network.AsyncMtopRequestClient;
import com.taobao.windmill.bundle.network.MtopRequestListener;

/**
 * 收藏宝贝
 */
public class CollectGoodsClient extends AsyncMtopRequestClient<CollectGoodsParam, Boolean> {

    public CollectGoodsClient(CollectGoodsParam param, MtopRequestListener<Boolean> listener) {
        super(param, listener);
    }

    @Override
    protected Boolean configSuccessResponse(String resp) {
        // Success is judged only by whether a data object is present, and its contents are not
        // read. Even an empty data object yields true, while an empty reply, no data key or a
        // parse exception yields null.
        try {
            if (TextUtils.isEmpty(resp)) {
                return null;
            }
            JSONObject respData = JSON.parseObject(resp).getJSONObject("data");
            if(respData == null) {
                return null;
            }
            return true;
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
        return "com.taobao.mcl.fav.addCollect";
    }

    @Override
    protected String getApiVersion() {
        return "2.0";
    }
}
