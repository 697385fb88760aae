/*
 * Routes bridge calls from one client of a Weex app to one of three invokers, and fans lifecycle
 * events out to them. AppWorker calls go to the app's worker handler, and Windmill-registered
 * bridges go to the inner invoker. Weex modules go to the Weex module invoker, and anything else
 * goes to the optional invoker built by the MIXED app type's factory. Lifecycle events are
 * forwarded in a fixed order: inner, then optional, then Weex module.
 */
package com.taobao.windmill.rt.weex.module.invoke;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.windmill.rt.module.BridgeInvokeParams;
import com.taobao.windmill.rt.module.ValidityBridgeInvokerManager;
import com.taobao.windmill.rt.module.WMLModuleManager;
import com.taobao.windmill.rt.module.invoke.IWeexBridgeInvoke;
import com.taobao.windmill.rt.runtime.AppInstanceFactory;
import com.taobao.windmill.rt.runtime.WMLAppType;
import com.taobao.windmill.rt.runtime.WMLRuntime;
import com.taobao.windmill.rt.weex.app.WXAppInstance;

public class WMLAppBridgeInvokerManager extends ValidityBridgeInvokerManager<WXAppInstance> {

    private String mClientId;
    private WXAppInstance mAppInstance;
    private InnerBridgeInvoker mInnerBridgeInvoker;
    /**
     * Null when the runtime has no factory for the MIXED app type; every use checks it.
     */
    @Nullable
    private IWeexBridgeInvoke mWVBridgeInvoker;
    private WXModuleInvoker mWXModuleInvoker;

    public WMLAppBridgeInvokerManager(WXAppInstance appInstance, String clientId) {
        mAppInstance = appInstance;
        mClientId = clientId;
        mInnerBridgeInvoker = new InnerBridgeInvoker(appInstance,clientId);
        // The optional invoker exists only if the runtime provides a factory for mixed apps.
        AppInstanceFactory factory = WMLRuntime.getInstance().getAppInstanceFactory(WMLAppType.MIXED);
        if(factory != null) {
            mWVBridgeInvoker = factory.createBridgeInvoke(appInstance, clientId);
        }
        mWXModuleInvoker = new WXModuleInvoker(appInstance,clientId);
    }

    @Override
    protected String getClientId() {
        return mClientId;
    }

    @Override
    public Object invokeBridge(String bridgeName, String methodName, final String params, String callbackId) {
        // A missing bridge or method name returns null without reaching any invoker.
        if(TextUtils.isEmpty(bridgeName) || TextUtils.isEmpty(methodName)) {
            return null;
        }

        Object ret = null;
        BridgeInvokeParams invokeParams = new BridgeInvokeParams();
        invokeParams.bridgeName = bridgeName;
        invokeParams.methodName = methodName;
        invokeParams.clientId = mClientId;
        invokeParams.callbackId = callbackId;
        invokeParams.params = params;

        // AppWorker messages go to the app instance rather than to a bridge, and return null.
        if("AppWorker".equals(invokeParams.bridgeName)){
            mAppInstance.handleWorkerNotification(invokeParams);
            return null;
        }
        // Windmill bridges are checked first, so a name registered both there and as a Weex module
        // goes to the inner invoker.
        if(WMLModuleManager.hasBridge(bridgeName)){
            ret = mInnerBridgeInvoker.invokeBridge(invokeParams);
        }else if(WXModuleManager.hasModule(bridgeName)){
            ret = mWXModuleInvoker.invokeBridge(invokeParams);
        }else{
            // The fallback invoker's return value is dropped, so such calls return null to the
            // caller.
            if(mWVBridgeInvoker != null){
                mWVBridgeInvoker.invokeBridge(invokeParams);
            }
        }

        return ret;
    }

    @Override
    public void onActivityCreate() {
        mInnerBridgeInvoker.onActivityCreate();
        if(mWVBridgeInvoker != null)
            mWVBridgeInvoker.onActivityCreate();
        mWXModuleInvoker.onActivityCreate();
    }

    @Override
    public void onActivityDestroy() {
        mInnerBridgeInvoker.onActivityDestroy();
        if(mWVBridgeInvoker != null)
            mWVBridgeInvoker.onActivityDestroy();
        mWXModuleInvoker.onActivityDestroy();
    }

    @Override
    public void onActivityPause() {
        mInnerBridgeInvoker.onActivityPause();
        if(mWVBridgeInvoker != null)
            mWVBridgeInvoker.onActivityPause();
        mWXModuleInvoker.onActivityPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The inner invoker also rebroadcasts the result and notifies its cached bridges before
        // the others see the same data.
        mInnerBridgeInvoker.onActivityResult(requestCode, resultCode, data);
        if(mWVBridgeInvoker != null)
            mWVBridgeInvoker.onActivityResult(requestCode, resultCode, data);
        mWXModuleInvoker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResume() {
        mInnerBridgeInvoker.onActivityResume();
        if(mWVBridgeInvoker != null)
            mWVBridgeInvoker.onActivityResume();
        mWXModuleInvoker.onActivityResume();
    }

    @Override
    public void onActivityStart() {
        mInnerBridgeInvoker.onActivityStart();
        if(mWVBridgeInvoker != null)
            mWVBridgeInvoker.onActivityStart();
        mWXModuleInvoker.onActivityStart();
    }

    @Override
    public void onActivityStop() {
        mInnerBridgeInvoker.onActivityStop();
        if(mWVBridgeInvoker != null)
            mWVBridgeInvoker.onActivityStop();
        mWXModuleInvoker.onActivityStop();
    }

    @Override
    public void onDestroy() {
        // The inner invoker's destroy also empties its bridge cache.
        mInnerBridgeInvoker.onDestroy();
        if(mWVBridgeInvoker != null)
            mWVBridgeInvoker.onDestroy();
        mWXModuleInvoker.onDestroy();
    }

    /**
     * Only the inner invoker handles page hide; the other two receive nothing.
     */
    @Override
    public void onPageHide() {
        mInnerBridgeInvoker.onPageHide();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mInnerBridgeInvoker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(mWVBridgeInvoker != null)
            mWVBridgeInvoker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mWXModuleInvoker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns the app instance given at construction.
     */
    @Override
    protected WXAppInstance getAppInstance() {
        return mAppInstance;
    }
}
