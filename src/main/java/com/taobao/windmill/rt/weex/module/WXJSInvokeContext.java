/*
 * Adapts the module invoke context to a Weex instance, so that a module's success or failure
 * report resolves or rejects the given Promise with the result map.
 */
package com.taobao.windmill.rt.weex.module;

import com.taobao.weex.WXSDKInstance;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.rt.module.Promise;

import java.util.Map;

public class WXJSInvokeContext extends JSInvokeContext<WXSDKInstance> {
    /**
     * Supplied by the caller; both callbacks settle it.
     */
    private Promise mPromise;

    public WXJSInvokeContext(WXSDKInstance sdkInstance,Promise promise) {
        super(sdkInstance);
        this.mPromise = promise;
    }

    @Override
    public void callbackFailed(Map<String, Object> data) {
        mPromise.reject(data);
    }

    @Override
    public void callbackSuccess(Map<String, Object> data) {
        mPromise.resolve(data);
    }
}
