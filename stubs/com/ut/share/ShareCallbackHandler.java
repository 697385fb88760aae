// Stand-in for the share SDK's return handler: hands a channel client's result back to the channel SDK.
package com.ut.share;

import android.content.Intent;
import android.os.Bundle;

import com.alipay.share.sdk.openapi.BaseResp;
import com.alipay.share.sdk.openapi.IAPAPIEventHandler;

import com.rocket.android.opensdk.IRocketAPIEventHandler;
import com.ut.share.executor.ExecutorFactory;
import com.ut.share.executor.FlyChatExecutor;

/**
 * 把渠道客户端回到本应用的结果交给渠道 SDK 解析
 */
public class ShareCallbackHandler {

    /**
     * Returns false when FlyChat was never registered here or the intent carries no response.
     */
    public static boolean handleFlyChatResponse(Intent intent, IRocketAPIEventHandler handler) {
        FlyChatExecutor executor = (FlyChatExecutor) ExecutorFactory.getInstance().findExecutor(SharePlatform.Flychat);
        if (executor == null || executor.getFlyChat() == null) {
            return false;
        }
        return executor.getFlyChat().handleIntent(intent, handler);
    }

    /**
     * Returns false when the intent carries no Alipay share response.
     */
    public static boolean handleAlipayResponse(Intent intent, IAPAPIEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || handler == null || !extras.containsKey(BaseResp.KEY_ERROR_CODE)) {
            return false;
        }
        BaseResp resp = new BaseResp();
        resp.fromBundle(extras);
        handler.onResp(resp);
        return true;
    }
}
