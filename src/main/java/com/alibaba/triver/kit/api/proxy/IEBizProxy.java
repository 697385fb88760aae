/*
 * Lets a mini-app open the host's product, chat, cart, address and order screens; each call gets a
 * context and an IEBizCallback that takes the result.
 */
package com.alibaba.triver.kit.api.proxy;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.Page;

import java.util.Map;

/**
 * The host app's e-commerce screens a mini-app may open.
 */
public interface IEBizProxy {

    void onInitialized();

    void onFinalized();

    void hideSKU(Context context, IEBizCallback callback);

    void openSKU(Context context, Map<String, Object> param, IEBizCallback callback);

    void openChat(Context context, Page page, Map<String, Object> param, IEBizCallback callback);

    void openCart(Context context, Page page, Map<String, Object> param, IEBizCallback callback);

    void chooseAddress(Context context, Page page, IEBizCallback callback);

    void confirmOrder(Context context, Page page, String tradeMode, IEBizCallback callback);

    /**
     * Either data on success, or an error code and message along with any data.
     */
    interface IEBizCallback {
        void onSuccess(JSONObject data);

        void onFail(String errorCode, String errorMessage, JSONObject data);
    }
}
