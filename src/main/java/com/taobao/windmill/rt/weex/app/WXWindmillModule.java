/*
 * A Weex module, registered as "windmill", that exchanges messages between page JS and the native
 * side. onmessage stores a JS callback and makes the module its WMLSDKInstance's message receiver,
 * which also delivers any buffered messages. postMessage stamps the page id as the origin and
 * passes the map to WMLBridgeManager along with the app and page ids. destroy unregisters the
 * receiver later, through a post on WXBridgeManager.
 */
package com.taobao.windmill.rt.weex.app;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.windmill.bridge.WMLBridgeManager;
import com.taobao.windmill.rt.render.AppRenderer;

import java.util.Map;

/**
 * worker module for weex
 */
public class WXWindmillModule extends WXSDKEngine.DestroyableModule implements AppRenderer.MessageReceiver {

    private JSCallback mOnMessageCallback;

    private String getAppId() {
        // Returns null when the module's instance is not a WMLSDKInstance, so messages then carry
        // a null app id.
        if (mWXSDKInstance != null && mWXSDKInstance instanceof WMLSDKInstance) {
            return ((WMLSDKInstance)mWXSDKInstance).getAppId();
        }
        return null;
    }

    private String getClientId() {
        if (mWXSDKInstance != null && mWXSDKInstance instanceof WMLSDKInstance) {
            return ((WMLSDKInstance)mWXSDKInstance).getPageId();
        }
        return null;
    }

    @Override
    public void destroy() {
        if (mWXSDKInstance != null && mWXSDKInstance instanceof WMLSDKInstance) {
            // Unregistering is posted rather than done inline, so it happens after destroy
            // returns.
            WXBridgeManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    ((WMLSDKInstance)mWXSDKInstance).registerMessageReceiver(null);
                }
            });
        }
    }

    @Override
    public void onMessage(Object msg) {
        if (mOnMessageCallback != null) {
            // invokeAndKeepAlive keeps the callback usable, so a single onmessage registration
            // receives every later message.
            mOnMessageCallback.invokeAndKeepAlive(msg);
        }
    }

    @JSMethod
    public void onmessage(JSCallback callback) {
        // A later call replaces the earlier callback. Registering the receiver delivers any
        // buffered messages straight into it.
        mOnMessageCallback = callback;
        if (mWXSDKInstance != null && mWXSDKInstance instanceof WMLSDKInstance) {
            ((WMLSDKInstance)mWXSDKInstance).registerMessageReceiver(this);
        }
        String msg = "register onMessage callback ["+ getAppId() +"#"+ getClientId() +"] ";
    }

    @JSMethod
    public void postMessage(Map<String, Object> msg) {
        // The caller's map is changed in place. origin becomes this page's id, or null when the
        // instance is not a WMLSDKInstance.
        msg.put("origin", getClientId());
        WMLBridgeManager.getInstance().onMessage(getAppId(), getClientId(), msg);
        String message = "postMessage [" + getAppId() + "#" + getClientId()+ "] " + msg;

    }
}
