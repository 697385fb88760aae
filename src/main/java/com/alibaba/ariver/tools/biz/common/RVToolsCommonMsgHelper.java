/*
 * Tells the debugging server which page the user left or hid by building an operation request that
 * carries the current page URL, read from the `RVToolsManager` found through `RVProxy`. A
 * page-exit notice can be written straight to the WebSocket on the calling thread or handed to the
 * manager's dispatch. A page-hide notice always goes through dispatch.
 */
package com.alibaba.ariver.tools.biz.common;

import android.support.annotation.Keep;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.core.RVToolsManager;
import com.alibaba.ariver.tools.message.MessageType;
import com.alibaba.ariver.tools.message.OperationRequest;
import com.alibaba.fastjson.JSONObject;

@Keep
public class RVToolsCommonMsgHelper {

    private static final String LOG_TAG = "RVTools_" + RVToolsCommonMsgHelper.class.getSimpleName();

    private static void notifyServer(MessageType messageType, boolean dispatchMsgOnCurrentThread) {
        RVToolsManager rvToolsManager = RVProxy.get(RVToolsManager.class);
        JSONObject msg = new JSONObject();
        msg.put("page", rvToolsManager.getCurrentPageUrl());
        OperationRequest operationRequest = OperationRequest.obtain(messageType, msg);
        // The direct path serializes the request and writes it to the socket wrapper right here.
        // Any `Throwable`, including one from a null wrapper, is only logged, so the caller never
        // sees an exception.
        if (dispatchMsgOnCurrentThread) {
            try {
                String msgStr = operationRequest.toJSONString();
                RVLogger.d(LOG_TAG, "dispatchMsgOnCurrentThread = true, notify server, msg= " + msgStr);
                rvToolsManager.getWebSocketWrapper().sendMessage(msgStr);
            } catch (Throwable t) {
                RVLogger.e(LOG_TAG, "dispatchMsgOnCurrentThread found error", t);
            }
        } else {
            RVLogger.d(LOG_TAG, "dispatchMsgOnCurrentThread = false, notify server, msg= " + operationRequest.toJSONString());
            rvToolsManager.dispatchOperationMessage(operationRequest);
        }
    }

    /**
     * 退出页面时通知服务端
     */
    public static void notifyServerWhenPageExit(boolean dispatchMsgOnCurrentThread) {
        notifyServer(MessageType.PAGE_EXIT, dispatchMsgOnCurrentThread);
    }

    /**
     * 页面隐藏时通知服务端
     */
    public static void notifyServerWhenPageHide() {
        // Passing false routes every hide notice through `dispatchOperationMessage` rather than
        // the direct socket write.
        notifyServer(MessageType.PAGE_HIDE, false);
    }
}
