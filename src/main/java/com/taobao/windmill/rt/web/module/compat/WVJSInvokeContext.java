/*
 * Bridge invoke context that delivers a module call's result either to a WindVane JS callback or
 * to a Promise. The constructor that is used decides which of the two is set. For WindVane, the
 * result map gets a "ret" marker and is sent as a JSON string; for the promise, the map itself is
 * passed.
 */
package com.taobao.windmill.rt.web.module.compat;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.fastjson.JSON;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.rt.module.Promise;

import java.util.Map;

public class WVJSInvokeContext extends JSInvokeContext<IWVWebView> {
    /**
     * Set only by the first constructor.
     */
    private WVCallBackContext mCallbackContext;
    /**
     * Set only by the second constructor.
     */
    private Promise mPromise;

    public WVJSInvokeContext(IWVWebView webView, WVCallBackContext callbackContext) {
        super(webView);
        this.mCallbackContext = callbackContext;
    }

    public WVJSInvokeContext(IWVWebView webView, Promise promise) {
        super(webView);
        this.mPromise = promise;
    }

    @Override
    protected void callbackFailed(Map<String, Object> hashMap) {
        if (mCallbackContext != null) {
            // Puts the marker into the caller's map itself before it is serialized, so the map
            // passed in is changed.
            hashMap.put("ret", "HY_FAILED");
            mCallbackContext.error(JSON.toJSONString(hashMap));
        }
        if (mPromise != null) {
            mPromise.reject(hashMap);
        }
    }

    @Override
    protected void callbackSuccess(Map<String, Object> hashMap) {
        if (mCallbackContext != null) {
            // Same as the failure path, but with HY_SUCCESS and the success callback.
            hashMap.put("ret", "HY_SUCCESS");
            mCallbackContext.success(JSON.toJSONString(hashMap));
        }
        if (mPromise != null) {
            mPromise.resolve(hashMap);
        }
    }

}
