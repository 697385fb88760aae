/*
 * Routes a web page's bridge calls into the WindVane JS bridge. The constructor builds a plugin
 * entry manager bound to the page's web view. invokeBridge wraps each call's bridge name, method
 * and parameters in a call context and passes it to that manager, and the result comes back
 * through a Promise wrapped in fail and success callbacks. Activity results and destruction are
 * forwarded to the same manager, so its plugins follow the host lifecycle.
 */
package com.taobao.windmill.rt.web.module.invoke;

import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginEntryManager;
import android.taobao.windvane.webview.IWVWebView;

import com.taobao.windmill.rt.module.BridgeInvokeParams;
import com.taobao.windmill.rt.module.Promise;
import com.taobao.windmill.rt.runtime.AppInstance;

/**
 * Windvane invoke
 */
public class WebWVBridgeInvoker extends WebBridgeInvokerBase {

    private WVPluginEntryManager mEntryManager = null;

    public WebWVBridgeInvoker(AppInstance appInstance, String pageId) {
        super(appInstance, pageId);
        IWVWebView webView = getWebView(pageId);
        // The manager is created once per invoker and dereferences the view, so getWebView must
        // return a non-null view for pageId or construction throws a NullPointerException.
        mEntryManager = new WVPluginEntryManager(webView._getContext(), webView);
    }

    @Override
    public Object invokeBridge(BridgeInvokeParams params) {
        // The Promise is keyed by instance, client, bridge, method and callback id, and both
        // callbacks below settle it. The method returns null because the outcome travels only
        // through the Promise.
        Promise promise = new Promise(mAppInstance.getInstanceId(), mClientId, params.bridgeName, params.methodName, params.callbackId);

        WVCallMethodContext context = new WVCallMethodContext();
        context.webview = mWebView;
        context.objectName = params.bridgeName;
        context.methodName = params.methodName;
        context.params = params.params;
        WVJsBridge.getInstance().exCallMethod(mEntryManager, context, new WVFailCallback(promise), new WVSuccessCallback(promise));
        return null;
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();

        if(mEntryManager != null) {
            mEntryManager.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(mEntryManager != null) {
            mEntryManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs the activity-destroy path as well, so the entry manager is torn down even when the
        // invoker is destroyed without an activity destroy.
        onActivityDestroy();
    }
}
