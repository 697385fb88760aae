/*
 * Base for bridge invokers bound to one app instance and client id. The web view is resolved at
 * construction: worker-like client ids get a DummyWebView over the app's dummy SDK instance, and
 * page client ids get the web view of their page renderer. Activity lifecycle callbacks do nothing
 * by default. Pause, stop and resume are passed on only when the resolved view is a WMLWebView.
 */
package com.taobao.windmill.rt.web.module.invoke;

import android.content.Intent;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import com.taobao.windmill.rt.app.IDummyInstance;
import com.taobao.windmill.rt.module.BridgeInvokeParams;
import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.web.module.compat.DummyWebView;
import com.taobao.windmill.rt.web.render.WMLWebView;
import com.taobao.windmill.rt.web.render.WVAppRenderer;

public abstract class WebBridgeInvokerBase implements AppInstance.ActivityLifecycleProxy {
    protected AppInstance mAppInstance;
    /**
     * Resolved once in the constructor; it can be null if no dummy instance or matching renderer
     * exists then.
     */
    protected IWVWebView mWebView;
    protected String mClientId;

    public WebBridgeInvokerBase(AppInstance appInstance, String clientId) {
        mAppInstance = appInstance;
        mClientId = clientId;
        mWebView = getWebView(clientId);
    }

    /**
     * An empty id, "undefined" or "AppWorker" selects a new DummyWebView on every call. Any other
     * id needs a WVAppRenderer registered under that id. Everything else gives null.
     */
    protected IWVWebView getWebView(String clientId) {
        if (mAppInstance == null) {
            return null;
        }
        if (TextUtils.isEmpty(clientId) || "undefined".equals(clientId) || "AppWorker"
            .equals(clientId)) {
            IDummyInstance dummyInstance = mAppInstance.getDummySDKInstance();
            if (dummyInstance != null) {
                return new DummyWebView(dummyInstance);
            }
        } else {
            AppRenderer appRenderer = mAppInstance.getPageRenderer(clientId);
            if (appRenderer != null && appRenderer instanceof WVAppRenderer) {
                return ((WVAppRenderer) appRenderer).getWebView();
            }
        }
        return null;
    }

    /**
     * Subclasses return the call's immediate result, or null when the result is delivered only
     * asynchronously.
     */
    public abstract Object invokeBridge(BridgeInvokeParams invokeParams);

    @Override
    public void onActivityCreate() {
    }

    @Override
    public void onActivityDestroy() {
    }

    @Override
    public void onActivityPause() {
        // Pause and stop both map to _onPause, so a stopped view is paused the same way.
        if (mWebView instanceof WMLWebView) {
            ((WMLWebView) mWebView)._onPause();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public void onActivityResume() {
        if (mWebView instanceof WMLWebView) {
            ((WMLWebView) mWebView)._onResume();
        }
    }

    @Override
    public void onActivityStart() {
    }

    @Override
    public void onActivityStop() {
        if (mWebView instanceof WMLWebView) {
            ((WMLWebView) mWebView)._onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Does nothing by default; subclasses free their own resources here.
     */
    public void onDestroy() {

    }
}
