package com.taobao.message.bridge.aliweex.adapter.module;

import com.taobao.message.bridge.aliweex.adapter.IEventModuleAdapter;
import com.taobao.message.bridge.weex.annotation.JSMethod;
import com.taobao.message.message_open_api_adapter.weexbase.WXModuleMsg;

public class WXEventModule extends WXModuleMsg {

    @JSMethod
    public void openURL(String url) {
        // The adapter is looked up on every call, and when none is registered the request is
        // silently dropped.
        IEventModuleAdapter instance = com.taobao.message.bridge.weex.module.WXEventModule.getInstance();
        if (instance != null) {
            instance.openURL(getContext(), url);
        }
    }
}
