/*
 * Routes JS bridge calls from one web app page, identified by its client id, to one of three
 * targets. Calls to "AppWorker" go to the app instance as worker notifications. Bridges registered
 * in the module manager go to an inner invoker whose return value is passed back. Every other
 * bridge goes to a WindVane invoker, and the caller always gets null for those. Activity lifecycle
 * events are passed to both invokers, inner first; page hide goes to the inner invoker only.
 */
package com.taobao.windmill.rt.web.module.invoke;

import android.content.Intent;
import android.text.TextUtils;

import com.taobao.windmill.rt.module.BridgeInvokeParams;
import com.taobao.windmill.rt.module.ValidityBridgeInvokerManager;
import com.taobao.windmill.rt.module.WMLModuleManager;
import com.taobao.windmill.rt.web.app.WVAppInstance;

public class WMLWebAppBridgeInvokerManager extends ValidityBridgeInvokerManager<WVAppInstance> {

    private WVAppInstance mAppInstance;
    /**
     * Handles bridges registered in the module manager and keeps their instances for this client.
     */
    private WebInnerBridgeInvoker mInnerBridgeInvoker;
    /**
     * Handles bridges not found in the module manager.
     */
    private WebWVBridgeInvoker mWVBridgeInvoker;
    private String mClientId;

    /**
     * Both invokers are created here with the same client id, so every call through this manager
     * uses that page's web view.
     */
    public WMLWebAppBridgeInvokerManager(WVAppInstance appInstance, String clientId) {
        mAppInstance = appInstance;
        mClientId = clientId;
        mInnerBridgeInvoker = new WebInnerBridgeInvoker(mAppInstance, clientId);
        mWVBridgeInvoker = new WebWVBridgeInvoker(mAppInstance, clientId);
    }

    @Override
    protected String getClientId() {
        return mClientId;
    }

    @Override
    public Object invokeBridge(String bridge, String methodName, String params, String callbackId) {
        // A missing bridge or method name is dropped with no callback and returns null.
        if (TextUtils.isEmpty(bridge) || TextUtils.isEmpty(methodName)) {
            return null;
        }
        BridgeInvokeParams invokeParams = new BridgeInvokeParams();
        invokeParams.bridgeName = bridge;
        invokeParams.methodName = methodName;
        invokeParams.clientId = mClientId;
        invokeParams.callbackId = callbackId;
        invokeParams.params = params;

        // Worker notifications never reach either invoker, and null is returned.
        if ("AppWorker".equals(invokeParams.bridgeName)) {
            mAppInstance.handleWorkerNotification(invokeParams);
            return null;
        }

        // The lookup is repeated on every call, so a bridge registered later is routed to the
        // inner invoker from then on.
        boolean hasBridge = WMLModuleManager.hasBridge(bridge);

        if (hasBridge) {
            return mInnerBridgeInvoker.invokeBridge(invokeParams);
        } else {
            // Any value from the WindVane path is not used; results come back only through the
            // callback id.
            mWVBridgeInvoker.invokeBridge(invokeParams);
        }

        return null;
    }

    @Override
    protected WVAppInstance getAppInstance() {
        return mAppInstance;
    }

    @Override
    public void onActivityCreate() {
        mInnerBridgeInvoker.onActivityCreate();
        mWVBridgeInvoker.onActivityCreate();
    }

    @Override
    public void onActivityDestroy() {
        mInnerBridgeInvoker.onActivityDestroy();
        mWVBridgeInvoker.onActivityDestroy();
    }

    @Override
    public void onActivityPause() {
        mInnerBridgeInvoker.onActivityPause();
        mWVBridgeInvoker.onActivityPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        mInnerBridgeInvoker.onActivityResult(requestCode, resultCode, intent);
        mWVBridgeInvoker.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onActivityResume() {
        mInnerBridgeInvoker.onActivityResume();
        mWVBridgeInvoker.onActivityResume();
    }

    @Override
    public void onActivityStart() {
        mInnerBridgeInvoker.onActivityStart();
        mWVBridgeInvoker.onActivityStart();
    }

    @Override
    public void onActivityStop() {
        mInnerBridgeInvoker.onActivityStop();
        mWVBridgeInvoker.onActivityStop();
    }

    @Override
    public void onDestroy() {
        mInnerBridgeInvoker.onDestroy();
        mWVBridgeInvoker.onDestroy();
    }

    @Override
    public void onPageHide() {
        mInnerBridgeInvoker.onPageHide();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mInnerBridgeInvoker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mWVBridgeInvoker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
