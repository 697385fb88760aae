/*
 * Invokes bridges registered in the module manager for one client, settling each call through a
 * Promise tied to the instance, client, bridge, method and callback id. One bridge instance is
 * created lazily for each bridge name and reused, and activity results, page hide and destroy are
 * fanned out to every cached instance. Invocation parses the params as a JSON object and builds a
 * WindVane invoke context with the app's env info and an event proxy. The method invoker gets a
 * Runnable that reports usage with the final status and refer.
 */
package com.taobao.windmill.rt.web.module.invoke;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.rt.app.AbstractAppInstance;
import com.taobao.windmill.rt.module.BridgeInvokeParams;
import com.taobao.windmill.rt.module.Promise;
import com.taobao.windmill.rt.module.WMLModuleManager;
import com.taobao.windmill.rt.module.base.JSBridgeFactory;
import com.taobao.windmill.rt.module.compat.WMLEventProxy;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.util.WMLEnv;
import com.taobao.windmill.rt.web.module.compat.WVJSInvokeContext;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebInnerBridgeInvoker extends WebBridgeInvokerBase {

    /**
     * Keyed by bridge name and filled on first use. It holds the instances that the lifecycle
     * methods below notify.
     */
    private Map<String, JSBridge> mInstanceBridgeMap = new ConcurrentHashMap<>();

    public WebInnerBridgeInvoker(AppInstance appInstance, String clientId) {
        super(appInstance, clientId);
    }

    @Override
    public Object invokeBridge(final BridgeInvokeParams params) {
        JSBridgeFactory factory = WMLModuleManager.getBridgeFactory(params.bridgeName);
        // Unregistered bridges return null without settling any promise.
        if (factory == null) {
            return null;
        }
        Promise promise = new Promise(mAppInstance.getInstanceId(), mClientId, params.bridgeName, params.methodName,
            params.callbackId);
        // The web view is resolved again for each call instead of using the cached field, so
        // worker ids get a fresh DummyWebView each time.
        IWVWebView webView = getWebView(mClientId);
        final WVJSInvokeContext context = new WVJSInvokeContext(webView, promise);
        // Requires the app instance to be an AbstractAppInstance; any other type throws here.
        context.mEnvInfo = ((AbstractAppInstance) mAppInstance).mEnvInfo;
        context.withContext(webView._getContext())
            .withRefer(webView.getUrl())
            .withEventProxy(new WMLEventProxy(mAppInstance.getInstanceId(), mClientId));

        JSONObject paramsJSON;
        try {
            paramsJSON = JSON.parseObject(params.params);
        } catch (Throwable e) {
            e.printStackTrace();
            Map<String, Object> map = new HashMap<>();
            map.put("status", "FAILED");
            map.put("message", "params is not a json object");
            promise.reject(map);
            return null;
        }
        try {
            JSBridge bridge = mInstanceBridgeMap.get(params.bridgeName);
            if (bridge == null) {
                bridge = factory.createInstance();
                mInstanceBridgeMap.put(params.bridgeName, bridge);
            }
            // An exception from the invoker lookup or from the invocation lands in the catch
            // below. The Runnable, when the invoker runs it, reports the context's status and
            // refer for this bridge and method.
            return factory.getMethodInvoker(params.methodName).invoke(bridge, paramsJSON, context, new Runnable() {
                @Override
                public void run() {
                    mAppInstance.commitBridgeInvokeUT(params.bridgeName, params.methodName, context.getStatus(),
                        context.getRefer());
                }
            });
        } catch (Exception e) {
            // Only debug builds fail the call with detail text, such as the cause's toString
            // followed by " : " and the thrown exception's simple class name. In other builds the
            // promise is not settled here.
            if (WMLEnv.isDebug()) {
                context.failed((e.getCause() != null ? e.getCause() : e).toString() + " : " + e.getClass().getSimpleName());
            }
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // the broadcast always carries an intent; the bridges get the original one
        Intent broadcastIntent;
        if (intent == null) {
            broadcastIntent = new Intent();
        } else {
            broadcastIntent = intent;
        }
        // When an intent is given, the extras are put on that same object, so the bridges below
        // also see requestCode and resultCode.
        broadcastIntent.putExtra("requestCode", requestCode);
        broadcastIntent.putExtra("resultCode", resultCode);
        // Sent as a local broadcast to receivers registered in this app with the app instance's
        // context.
        LocalBroadcastManager.getInstance(mAppInstance.getContext()).sendBroadcast(broadcastIntent);
        for (Map.Entry<String, JSBridge> entry : mInstanceBridgeMap.entrySet()) {
            entry.getValue().onActivityResult(requestCode, resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mInstanceBridgeMap != null) {
            for (Map.Entry<String, JSBridge> entry : mInstanceBridgeMap.entrySet()) {
                entry.getValue().onDestroy();
            }
            mInstanceBridgeMap.clear();
        }
    }

    /**
     * Package-private because the manager calls it directly; it is not part of the lifecycle
     * interface.
     */
    void onPageHide() {
        for (Map.Entry<String, JSBridge> entry : mInstanceBridgeMap.entrySet()) {
            entry.getValue().onPageHide();
        }
    }
}
