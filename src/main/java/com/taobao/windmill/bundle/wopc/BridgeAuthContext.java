/*
 * Carries one bridge API call through asynchronous authorization. Callers fill in the bridge,
 * method and parsed params fields, while the app key is fixed at construction and returned by
 * getAppKey.
 */
package com.taobao.windmill.bundle.wopc;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.wopc.core.AsyncAuthContext;

public abstract class BridgeAuthContext extends AsyncAuthContext {

    /**
     * 需要调用的Bridge名字
     */
    public String bridge;

    /**
     * 需要调用的Method名字
     */
    public String method;

    /**
     * Api调用传入的参数
     */
    public JSONObject params;

    private String mAppKey;

    public BridgeAuthContext(String appKey) {
        mAppKey = appKey;
    }

    /**
     * Returns null unless both parts are non-empty; for example, "a" and "b" give "a.b".
     */
    public String getApi() {
        String api = null;
        if (!TextUtils.isEmpty(bridge) && !TextUtils.isEmpty(method)) {
            api = bridge + "." + method;
        }
        return api;
    }

    @Override
    public String getAppKey() {
        return mAppKey;
    }

}
