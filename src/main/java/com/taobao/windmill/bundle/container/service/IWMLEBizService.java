package com.taobao.windmill.bundle.container.service;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.module.base.Status;

import java.util.Map;

/**
 * The shop capabilities a mini app asks the host for: goods collection, shop following,
 * delivery address, SKU panel and chat. Each answers through the callback; the address picker
 * answers through onActivityResult.
 */
public interface IWMLEBizService extends WMLServiceManager.IWMLActivityResult {

    interface IWMLEBizCallback {
        void onSuccess(JSONObject data);

        void onFail(String errorCode, String errorMsg, JSONObject data);

        void onFail(Status status, Object data);
    }

    void checkGoodsCollectedStatus(Context context, Map<String, Object> params, IWMLEBizCallback callback);

    void collectGoods(Context context, Map<String, Object> params, IWMLEBizCallback callback);

    void checkShopFavoredStatus(Context context, Map<String, Object> params, IWMLEBizCallback callback);

    void favorShop(Context context, Map<String, Object> params, IWMLEBizCallback callback);

    void chooseAddress(Context context, Map<String, Object> params, IWMLEBizCallback callback);

    void openSKU(Context context, Map<String, Object> params, IWMLEBizCallback callback);

    void hideSKU(Context context, Map<String, Object> params, IWMLEBizCallback callback);

    void openChat(Map<String, Object> params, IWMLEBizCallback callback);

    /** The page that asked is going away. */
    void onDestroy();
}
