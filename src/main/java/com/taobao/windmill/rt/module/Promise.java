/*
 * Sends the result of one native method call back to the JavaScript side of a mini-app through the
 * bridge manager, addressed by app id, client id and callback id. Both resolve and reject post a
 * CALLBACK message. Reject also logs a warning and sets a flag, after which every later resolve or
 * reject is dropped.
 */
package com.taobao.windmill.rt.module;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bridge.WMLBridgeManager;
import com.taobao.windmill.rt.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class Promise {
    private static final String TAG = "Promise";
    private String mAppId;
    private String mClientId;
    private String mCallbackId;

    private String mBridge;
    private String mMethod;

    private boolean mIsRejected = false;

    public Promise(String appId, String clientId, String bridge, String method, String callbackId) {
        mAppId = appId;
        mClientId = clientId;
        mCallbackId = callbackId;
        mBridge = bridge;
        mMethod = method;
    }

    /**
     * The message carries the action, the callback id and the raw data, so the JavaScript side can
     * match it to its pending call by id.
     */
    private void callbackJs(Object data) {
        Map<String, Object> result = new HashMap<>();
        result.put("action", "CALLBACK");
        result.put("callbackId", mCallbackId);
        result.put("result", data);

        WMLBridgeManager.getInstance().receiveMessage(mAppId, mClientId, result);
    }

    private void logCallback(Object data) {
        try {
            if (data instanceof Map) {
                JSONObject root = new JSONObject();
                root.put("stage", "invoker");
                // Only Map data is logged, using its status and data entries; for example, status
                // FAILED gives code FAIL_INVOKER_FAILED. Any exception while building the log is
                // swallowed.
                root.put("code", "FAIL_INVOKER_" + ((Map<String,Object>)data).get("status"));

                JSONObject obj = new JSONObject();
                obj.put("bridge", mBridge);
                obj.put("method", mMethod);
                obj.put("result", ((Map<String,Object>)data).get("data"));

                root.put("data", obj);
                LogUtils.logw("windmill." + mAppId, root.toJSONString());
            }
        } catch (Exception e) {
            return;
        }
    }
    /**
     * do 通知平台的一个方法执行失败
     * @param data
     */
    public void reject(Object data) {
        if (mIsRejected) {
            return;
        }

        String processId = mAppId + "#" + mClientId + "." + mCallbackId + " reject: " + data;

        callbackJs(data);
        logCallback(data);
        mIsRejected = true;
    }

    /**
     * do 通知平台的一个方法执行成功
     * @param data
     */
    public void resolve(Object data) {
        if (mIsRejected) {
            return;
        }

        String processId = mAppId + "#" + mClientId + "." + mCallbackId + " resolve: " + data;

        callbackJs(data);
    }
}
