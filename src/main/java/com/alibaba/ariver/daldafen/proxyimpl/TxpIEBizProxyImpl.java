/*
 * Each of its six commerce calls fails at once: hiding or opening a SKU panel, chat, cart, address
 * picking and order confirmation. Each calls onFail with code "error", a message naming the method
 * and an empty JSONObject. Nothing happens when the callback is null, and the context, page and
 * parameters are ignored.
 */
package com.alibaba.ariver.daldafen.proxyimpl;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.proxy.IEBizProxy;

import java.util.Map;

public class TxpIEBizProxyImpl implements IEBizProxy {

    private static String TAG = "QnIEBizProxyImpl";

    /**
     * The lifecycle hooks need no setup or teardown, since the class keeps no per-instance state.
     */
    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public void hideSKU(Context context, IEBizCallback ieBizCallback) {
        if (ieBizCallback != null) {
            // The failure is delivered synchronously, before the method returns.
            ieBizCallback.onFail("error", "hideSKU now Surpport", new JSONObject());
        }
    }

    @Override
    public void openSKU(Context context, Map<String, Object> param, IEBizCallback ieBizCallback) {
        if (ieBizCallback != null) {
            ieBizCallback.onFail("error", "openSKU now Surpport", new JSONObject());
        }
    }

    @Override
    public void openChat(Context context, Page page, Map<String, Object> param, IEBizCallback ieBizCallback) {
        if (ieBizCallback != null) {
            ieBizCallback.onFail("error", "openChat now Surpport", new JSONObject());
        }
    }

    @Override
    public void openCart(Context context, Page page, Map<String, Object> param, IEBizCallback ieBizCallback) {
        if (ieBizCallback != null) {
            ieBizCallback.onFail("error", "openCart now Surpport", new JSONObject());
        }
    }

    @Override
    public void chooseAddress(Context context, Page page, IEBizCallback ieBizCallback) {
        if (ieBizCallback != null) {
            ieBizCallback.onFail("error", "chooseAddress now Surpport", new JSONObject());
        }
    }

    @Override
    public void confirmOrder(Context context, Page page, String tradeMode, IEBizCallback ieBizCallback) {
        if (ieBizCallback != null) {
            ieBizCallback.onFail("error", "confirmOrder now Surpport", new JSONObject());
        }
    }
}
