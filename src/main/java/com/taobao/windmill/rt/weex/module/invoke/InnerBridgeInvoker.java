/*
 * Invokes bridges registered with the Windmill module manager. Each call builds a Promise and an
 * invoke context on the Weex SDK instance, parses the params as a JSON object, and runs the named
 * method on a bridge object. Bridge objects are created once per bridge name and cached.
 * Unparsable params reject the Promise. The cached bridges also receive Activity results,
 * page-hide and destroy events, and destroy empties the cache.
 */
package com.taobao.windmill.rt.weex.module.invoke;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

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
import com.taobao.windmill.rt.weex.module.WXJSInvokeContext;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InnerBridgeInvoker extends BridgeInvokeBase {
    /**
     * One bridge object per bridge name, reused across calls so its state persists between them.
     */
    private Map<String,JSBridge> mInstanceBridgeMap = new ConcurrentHashMap<>();

    public InnerBridgeInvoker ( AppInstance appInstance, String clientId) {
        super(appInstance,clientId);
    }

    @Override
    public Object invokeBridge(final BridgeInvokeParams params) {
        JSBridgeFactory bridgeFactory = WMLModuleManager.getBridgeFactory(params.bridgeName);
        // For an unknown bridge name, null is returned and no Promise is created or settled.
        if (bridgeFactory == null) {
            return null;
        }
        Promise p = new Promise(mAppInstance.getInstanceId(),
                mClientId,params.bridgeName,params.methodName, params.callbackId);
        final WXJSInvokeContext context = new WXJSInvokeContext(mSDKInstance,p);
        context.withContext(mSDKInstance.getContext()).
                withRefer(mSDKInstance.getBundleUrl()).
                withEventProxy(new WMLEventProxy(mAppInstance.getInstanceId(),mClientId));
        // Copies the app's environment info onto the context; the cast requires the app instance
        // to be an AbstractAppInstance.
        context.mEnvInfo = ((AbstractAppInstance)mAppInstance).mEnvInfo;
        JSONObject params2;
        // Params that are not a JSON object reject the Promise with status FAILED, so the caller's
        // callback still fires.
        try {
            params2 = JSON.parseObject(params.params);
        } catch ( Throwable e ) {
            e.printStackTrace();
            Map<String,Object> resultMap = new HashMap<>();
            resultMap.put("status", "FAILED");
            resultMap.put("message", "params is not a json object");
            p.reject(resultMap);
            return null;
        }

        try {
            // The bridge object is created on its first call by name and cached for later calls.
            JSBridge s = mInstanceBridgeMap.get(params.bridgeName);
            if(s == null){
                s = bridgeFactory.createInstance();
                mInstanceBridgeMap.put(params.bridgeName,s);
            }
            // The method invoker's result is returned as is, and it is handed a Runnable that
            // reports the bridge, method, status and referrer through commitBridgeInvokeUT.
            return bridgeFactory.getMethodInvoker(params.methodName).
                    invoke(s, params2, context, new Runnable() {
                        @Override
                        public void run() {
                            mAppInstance.commitBridgeInvokeUT(params.bridgeName,
                                    params.methodName,
                                    context.getStatus(),context.getRefer());
                        }
                    });
        } catch (Exception e) {
            // Only in debug builds is the failure reported through the context, as the cause (or
            // the exception itself) followed by its simple class name.
            if(WMLEnv.isDebug()) {
                context.failed(String.valueOf(e.getCause() != null ? e.getCause() : e) + " : " + e.getClass().getSimpleName());
            }
            e.printStackTrace();
            // invoke failed
        }
        // Reached only after an exception, so callers get null.
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is rebroadcast locally with requestCode and resultCode extras, using an empty
        // Intent when the Activity supplied none. Cached bridges still receive the original,
        // possibly null, data.
        Intent broadcastIntent = data;
        if (broadcastIntent == null) {
            broadcastIntent = new Intent();
        }
        broadcastIntent.putExtra("requestCode", requestCode);
        broadcastIntent.putExtra("resultCode", resultCode);
        LocalBroadcastManager.getInstance(mAppInstance.getContext()).sendBroadcast(broadcastIntent);
        for (Map.Entry<String,JSBridge> entry:mInstanceBridgeMap.entrySet())
            entry.getValue().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Package-private; forwards page hide to every cached bridge object.
     */
    void onPageHide(){
        for (Map.Entry<String,JSBridge> entry:mInstanceBridgeMap.entrySet())
            entry.getValue().onPageHide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mInstanceBridgeMap != null){
            for (Map.Entry<String,JSBridge> entry:mInstanceBridgeMap.entrySet())
                entry.getValue().onDestroy();
            // Clearing after the callbacks means the next call creates fresh bridge objects.
            mInstanceBridgeMap.clear();
        }
    }
}
