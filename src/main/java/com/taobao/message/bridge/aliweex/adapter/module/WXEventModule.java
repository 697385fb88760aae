/*
 * Weex module exposing openURL to JavaScript; it passes the URL with the instance's Context to the
 * event adapter held by AliWeex.
 */
package com.taobao.message.bridge.aliweex.adapter.module;

import com.alibaba.aliweex.AliWeex;
import com.alibaba.aliweex.adapter.IEventModuleAdapter;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class WXEventModule extends WXModule {

    @JSMethod
    public void openURL(String url) {
        IEventModuleAdapter instance = AliWeex.getInstance().getEventModuleAdapter();
        // When no adapter is set, the call silently does nothing.
        if (instance != null) {
            instance.openURL(mWXSDKInstance.getContext(), url);
        }
    }
}
