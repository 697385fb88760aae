package com.taobao.messagesdkwrapper.messagesdk.internal;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.MessageSDKBizMgr;

/**
 * The Java side of the message engine's task threads, bound to the engine's manager when
 * MessageSDKBizMgr is made (the native engine that hands it tasks is not in this build).
 */
@Keep
public class CallbackThreadPools {

    private static final CallbackThreadPools INSTANCE = new CallbackThreadPools();

    private MessageSDKBizMgr bizMgr;

    public static CallbackThreadPools getInstance() {
        return INSTANCE;
    }

    public void init(MessageSDKBizMgr bizMgr) {
        this.bizMgr = bizMgr;
    }
}
