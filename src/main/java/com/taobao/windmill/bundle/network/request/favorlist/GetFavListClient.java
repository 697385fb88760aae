/*
 * Synchronous-client twin of AsyncGetFavListClient, with the same API, version, parameter building
 * and data.result mapping, but no listener.
 */
package com.taobao.windmill.bundle.network.request.favorlist;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.network.SyncMtopRequestClient;

public class GetFavListClient extends SyncMtopRequestClient<GetFavListParam, FavListModel> {

    public GetFavListClient(String userId, int pageNumber, int pageSize) {
        super(new GetFavListParam(userId, pageNumber, pageSize));
    }

    @Override
    protected FavListModel configSuccessResponse(String json) {
        if (TextUtils.isEmpty(json)) return null;
        JSONObject object = JSON.parseObject(json).getJSONObject("data");
        if (object == null || object.isEmpty()) return null;
        object = object.getJSONObject("result");
        // Null comes back for an empty body, missing or empty data, or a missing or empty result.
        // Otherwise result is turned back into text and reparsed as FavListModel.
        if (object != null && !object.isEmpty()) {
            return JSON.parseObject(object.toJSONString(), FavListModel.class);
        }
        return null;
    }

    @Override
    protected FavListModel configFailureResponse(String json) {
        // Failure bodies are not parsed, so this always returns null.
        return null;
    }

    @Override
    protected String getApiName() {
        return "mtop.taobao.miniapp.user.favorite.list";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }
}
