/*
 * Forwards a bridge call to a Weex module through the Weex bridge manager. The module receives
 * three arguments: the raw params string, then a success callback and a failure callback that
 * share one Promise.
 */
package com.taobao.windmill.rt.weex.module.invoke;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.windmill.rt.module.BridgeInvokeParams;
import com.taobao.windmill.rt.module.Promise;
import com.taobao.windmill.rt.runtime.AppInstance;

public class WXModuleInvoker extends BridgeInvokeBase {

    public WXModuleInvoker(AppInstance appInstance, String clientId) {
        super(appInstance, clientId);
    }

    private Object callModuleMethod(String contextId, String clientId, BridgeInvokeParams invokeParams){
        // The SDK instance is looked up again for the client id; with no instance found, the call
        // returns null and no Promise is made.
        WXSDKInstance sdkInstance = getWXSDKInstance(clientId);
        if(sdkInstance != null){
            Promise promise = new Promise(contextId,clientId,invokeParams.bridgeName,invokeParams.methodName,invokeParams.callbackId);
            JSONArray array = new JSONArray();
            array.add(invokeParams.params);
            array.add(new WXSuccessCallback(promise));
            array.add(new WXFailCallback(promise));
            // The module is addressed by the Weex instance id, while the Promise is keyed by the
            // app instance id passed in as contextId.
            return WXBridgeManager.getInstance().callModuleMethod(sdkInstance.getInstanceId(),invokeParams.bridgeName,invokeParams.methodName,array,null);
        }
        return null;
    }

    @Override
    public Object invokeBridge(BridgeInvokeParams invokeParams) {
        return callModuleMethod(mAppInstance.getInstanceId(),mClientId,invokeParams);
    }

}
