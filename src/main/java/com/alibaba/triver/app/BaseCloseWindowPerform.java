/*
 * Controls closing an app window by first giving the app a chance to cancel it. An exit request
 * sends a "closeWindow" event to the app and marks a wait. The app's reply may block the close
 * only when it sets prevent or prevented and the app id is in a configured allow list; otherwise
 * the subclass's performCloseWindow runs on the UI executor. A second request made while waiting,
 * or within 500 ms of the last event, closes the window directly without asking.
 */
package com.alibaba.triver.app;

import android.text.TextUtils;

import com.alibaba.ariver.app.AppUtils;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.model.GoBackCallback;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.utils.CommonUtils;

import java.util.Map;

public abstract class BaseCloseWindowPerform {
    private static final String TAG = "AriverEngine:ClosePerform";

    private App mApp;

    /**
     * Null means the allow-list lookup has not run yet; it is filled on the first reply and reused
     * after that.
     */
    private Boolean mEnableIntercept = null;

    private AppModel mAppModel;

    /**
     * One handler is shared by all close events, so each new event replaces its stored
     * GoBackCallback.
     */
    private CloseHandler mCloseHandler = new CloseHandler();

    public BaseCloseWindowPerform(App app) {
        this.mApp = app;
        if (app != null) {
            mAppModel = app.getData(AppModel.class);
        }
    }

    public void exitApp(GoBackCallback callback) {
        long now = System.currentTimeMillis();
        // Example: with lastCloseWindow 0 a call at 10000 sends the event; a call at 10200 while
        // still waiting closes directly; after the reply, a call at 10400 (400 ms later) closes
        // directly, and one at 10600 sends the event again.
        boolean needSendEvent = !mCloseHandler.waiting && (now - mCloseHandler.lastCloseWindow > 500);
        if (!needSendEvent) {
            RVLogger.d(TAG, "ignore bridge, perform exit!");
            performCloseWindow(callback);
        } else {
            RVLogger.d(TAG, "send closeWindow event to bridge!");
            mCloseHandler.waiting = true;
            mCloseHandler.lastCloseWindow = now;
            mCloseHandler.setGoBackCallback(callback);
            sendCloseEvent();
        }
    }

    protected abstract void performCloseWindow(GoBackCallback callback);

    private void sendCloseEvent() {
        AppUtils.sendToApp(mApp, "closeWindow", null,
            new SendToRenderCallback() {
                @Override
                public void onCallBack(JSONObject data) {
                    if (mCloseHandler != null) {
                        mCloseHandler.onCallBack(data);
                    }
                }
            }
        );
    }

    /**
     * The app may block closing only if its id is in the JSON array stored under
     * closeWindowAccessList in the triver_white_list_config group; a missing app, missing config,
     * empty value or parse error gives false.
     */
    protected boolean enableInterceptBack() {
        if (mApp == null) {
            return false;
        }
        try {
            IConfigProxy configProxy = RVProxy.get(IConfigProxy.class);
            Map<String, String> stringStringMap = configProxy.getConfigsByGroup("triver_white_list_config");
            if (stringStringMap != null) {
                String val = stringStringMap.get("closeWindowAccessList");
                if (!TextUtils.isEmpty(val)) {
                    JSONArray objects = JSON.parseArray(val);
                    if (objects != null) {
                        // The match uses equals on the parsed array, so an id stored as a JSON
                        // number does not match the app id string.
                        return objects.contains(mApp.getAppId());
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.e("Triver:CloseWindowPerform", "enableInterceptBack() getAccessList error", e);
        }
        return false;
    }

    public class CloseHandler implements SendToRenderCallback {
        public GoBackCallback callback;
        public boolean waiting = false;
        public long lastCloseWindow = 0;
        @Override
        public void onCallBack(JSONObject data) {
            waiting = false;
            // When this switch returns true, the prevent flags are ignored and the close always
            // goes ahead.
            if (!CommonUtils.unableCloseWindowEventIntercept()) {
                boolean prevent = JSONUtils.getBoolean(data, "prevent", false) || JSONUtils.getBoolean(data, "prevented", false);
                if (mEnableIntercept == null) {
                    mEnableIntercept = enableInterceptBack();
                }
                RVLogger.d(TAG, "closeWindow event prevent " + prevent + " with cfgOpen: " + mEnableIntercept);
                // A return here leaves the window open and never invokes the GoBackCallback.
                if (prevent && mEnableIntercept) {
                    return;
                }
            }
            // The close is posted to the UI executor instead of running on the thread that
            // delivered the reply.
            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                @Override
                public void run() {
                    performCloseWindow(callback);
                }
            });
        }

        public void setGoBackCallback(GoBackCallback callback) {
            this.callback = callback;
        }
    }
}
