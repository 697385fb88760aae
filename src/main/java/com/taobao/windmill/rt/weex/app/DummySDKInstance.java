/*
 * A Weex instance with no view that stands for an app's worker rather than a page; WXAppInstance
 * binds it with the page id "AppWorker". On binding it registers itself with the Weex render
 * manager, and it reports its app id as its instance id. Instead of using the parent's render
 * error listener, it routes JS exceptions and render errors to a worker state listener when one is
 * set.
 */
package com.taobao.windmill.rt.weex.app;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKManager;
import com.taobao.windmill.rt.app.IDummyInstance;
import com.taobao.windmill.rt.worker.AppWorker;

import java.util.Map;

public class DummySDKInstance extends WMLSDKInstance implements IDummyInstance {

    private AppWorker.WorkerStateListener mWorkerStateListener;

    public DummySDKInstance(Context context) {
        super(context);
    }

    @Override
    public void bindToWindmillApp(String appId, String pageId) {
        super.bindToWindmillApp(appId, pageId);
        // Runs after the parent stores the ids, so getInstanceId() already returns the bound app
        // id when the render manager receives this instance.
        WXSDKManager.getInstance().getWXRenderManager().registerInstance(this);
    }

    @Override
    public synchronized void destroy() {
        // Cleared before the parent's teardown, so any error reported afterwards finds no listener
        // and is ignored.
        mWorkerStateListener = null;
        super.destroy();
    }

    @Override
    public void fireGlobalEventCallback(String event, Map<String, Object> params) {
        super.fireGlobalEventCallback(event, params);
    }

    @Override
    public String getInstanceId() {
        // Null until bindToWindmillApp has run.
        return getAppId();
    }

    @Override
    public View getRootView() {
        // Always null because this instance has no UI of its own.
        return null;
    }

    @Override
    public void onJSException(String exception, String functionName, String extInfo) {
        String msg = "JS Exception: " + exception + ", " + functionName + ", " + extInfo;
        if (mWorkerStateListener != null) {
            mWorkerStateListener.onException(exception, functionName, extInfo);
        }
    }

    /**
     * Replaces the parent's behaviour completely, so an OnRenderErrorListener set on this instance
     * is never called. Without a worker listener the error is ignored.
     */
    @Override
    public void onRenderError(String errCode, String msg) {
        String message = "JS Error: " + errCode + ", " + msg;
        if (mWorkerStateListener != null) {
            mWorkerStateListener.onError(errCode, msg);
        }
    }

    @Override
    public void setWorkerStateListener(AppWorker.WorkerStateListener workerStateListener) {
        mWorkerStateListener = workerStateListener;
    }
}
