// Stand-in for the mini-app media common library's call context: answers one media API call either through a Windmill invoke context or through an Ariver bridge callback.
package com.desgemini.mini_media_common;

import android.app.Activity;
import android.content.Context;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;

import java.util.Map;

public class JSContextAdapter {

    private JSInvokeContext invokeContext;
    private BridgeCallback callback;
    private Activity activity;
    private Context context;

    public JSContextAdapter(JSInvokeContext invokeContext) {
        this.invokeContext = invokeContext;
        this.context = invokeContext.getContext();
    }

    public JSContextAdapter(BridgeCallback callback, Activity activity) {
        this(callback, activity, activity);
    }

    public JSContextAdapter(BridgeCallback callback, Activity activity, Context context) {
        this.callback = callback;
        this.activity = activity;
        this.context = context != null ? context : activity;
    }

    /**
     * A call from an Ariver (Triver) page, which names files by ap urls.
     */
    public boolean isTriver() {
        return callback != null;
    }

    public Context getContext() {
        return activity != null ? activity : context;
    }

    public void success(Object result) {
        if (invokeContext != null) {
            invokeContext.success(result);
        } else if (callback != null) {
            JSONObject data = result instanceof JSONObject ? (JSONObject) result
                    : result instanceof Map ? new JSONObject((Map<String, Object>) result) : new JSONObject();
            data.put("success", true);
            callback.sendJSONResponse(data);
        }
    }

    public void successWithMap(Map<String, Object> result) {
        success(result);
    }

    public void successWithoutData() {
        success(new JSONObject());
    }

    public void sendSuccess(Map<String, Object> result) {
        success(result);
    }

    public void notifySuccess() {
        successWithoutData();
    }

    public void failed(Status status, Object error) {
        if (invokeContext != null) {
            invokeContext.failed(status, error);
        } else if (callback != null) {
            JSONObject data = error instanceof JSONObject ? (JSONObject) error
                    : error instanceof Map ? new JSONObject((Map<String, Object>) error) : new JSONObject();
            data.put("error", status.ordinal());
            data.put("errorMessage", status.name());
            data.put("success", false);
            callback.sendJSONResponse(data);
        }
    }

    public void error(Status status, Map<String, Object> error) {
        failed(status, error);
    }

    public void sendError(Status status, Map<String, Object> error) {
        failed(status, error);
    }

    public void sendFailure(Map<String, Object> error) {
        failed(Status.FAILED, error);
    }
}
