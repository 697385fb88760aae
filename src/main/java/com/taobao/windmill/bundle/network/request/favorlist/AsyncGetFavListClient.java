/*
 * Requests one page of the favourite list and maps data.result into a FavListModel. Failure bodies
 * are ignored.
 */
package com.taobao.windmill.bundle.network.request.favorlist;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.network.AsyncMtopRequestClient;
import com.taobao.windmill.bundle.network.MtopRequestListener;

public class AsyncGetFavListClient extends AsyncMtopRequestClient<GetFavListParam, FavListModel> {

    /**
     * The parameter is built here, so callers pass the user id and paging numbers directly rather
     * than a param object.
     */
    public AsyncGetFavListClient(String userId, int pageNumber, int pageSize, MtopRequestListener listener) {
        super(new GetFavListParam(userId, pageNumber, pageSize), listener);
    }

    @Override
    protected FavListModel configSuccessResponse(String json) {
        if (TextUtils.isEmpty(json)) return null;
        JSONObject object = JSON.parseObject(json).getJSONObject("data");
        if (object == null || object.isEmpty()) return null;
        object = object.getJSONObject("result");
        // Only a non-empty result is mapped, by re-serialising it and parsing it as FavListModel.
        // {"data":{"result":{}}} yields null.
        if (object != null && !object.isEmpty()) {
            return JSON.parseObject(object.toJSONString(), FavListModel.class);
        }
        return null;
    }

    @Override
    protected FavListModel configFailureResponse(String json) {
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
