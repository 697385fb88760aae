// Stand-in for the weex callback into a page's script by callback id; the answer goes to WXBridgeManager, as no script runs here.
package com.taobao.weex.bridge;

public class SimpleJSCallback implements JSCallback {
    private final String mInstanceId;
    private final String mCallbackId;

    public SimpleJSCallback(String instanceId, String callbackId) {
        mInstanceId = instanceId;
        mCallbackId = callbackId;
    }

    @Override
    public void invoke(Object data) {
        WXBridgeManager.getInstance().callbackJavascript(mInstanceId, mCallbackId, data, false);
    }

    @Override
    public void invokeAndKeepAlive(Object data) {
        WXBridgeManager.getInstance().callbackJavascript(mInstanceId, mCallbackId, data, true);
    }
}
