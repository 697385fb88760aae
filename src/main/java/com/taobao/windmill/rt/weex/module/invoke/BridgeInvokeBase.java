/*
 * Base for bridge invokers that looks up the Weex SDK instance behind a client id at construction.
 * It then forwards every Activity lifecycle and permission event to that instance. Subclasses
 * supply invokeBridge. When no instance is found, the field stays null and every forward is
 * skipped.
 */
package com.taobao.windmill.rt.weex.module.invoke;

import android.content.Intent;
import android.text.TextUtils;

import com.taobao.weex.WXSDKInstance;
import com.taobao.windmill.rt.module.BridgeInvokeParams;
import com.taobao.windmill.rt.module.invoke.IWeexBridgeInvoke;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.weex.app.WMLSDKInstance;
import com.taobao.windmill.rt.weex.app.WXAppInstance;
import com.taobao.windmill.rt.weex.render.WXAppRenderer;

public abstract class BridgeInvokeBase implements IWeexBridgeInvoke {
    protected final AppInstance mAppInstance;
    protected final String mClientId;
    /**
     * Assigned in the constructor and may be null, so each use must check it first.
     */
    protected WXSDKInstance mSDKInstance;

    public BridgeInvokeBase(AppInstance appInstance,String clientId){
        mAppInstance=appInstance;
        mClientId=clientId;
        // Runs during construction, so it relies on mAppInstance being assigned above.
        mSDKInstance = getWXSDKInstance(clientId);
    }

    /**
     * Empty, "undefined" and "AppWorker" ids get the app's dummy instance, while page ids get
     * their renderer's instance. The result is null when the app is not a WXAppInstance, or when
     * the renderer is missing or is not a WXAppRenderer.
     */
    protected WMLSDKInstance getWXSDKInstance(String clientId){
        WMLSDKInstance instance = null;
        if(mAppInstance != null && mAppInstance instanceof WXAppInstance){
            if(TextUtils.isEmpty(clientId) || "undefined".equals(clientId) || "AppWorker".equals(clientId)){
                instance = ((WXAppInstance) mAppInstance).getDummySDKInstance();
            }else{
                Object o = ((WXAppInstance) mAppInstance).getPageRenderer(clientId);
                if(o != null && o instanceof WXAppRenderer){
                    instance = ((WXAppRenderer) o).getWXSDKInstance();
                }
            }
        }
        return instance;
    }

    @Override
    public abstract Object invokeBridge(BridgeInvokeParams params);

    @Override
    public void onActivityCreate() {
        if(mSDKInstance != null)
            mSDKInstance.onActivityCreate();
    }

    @Override
    public void onActivityDestroy() {
        if(mSDKInstance != null)
            mSDKInstance.onActivityDestroy();
    }

    @Override
    public void onActivityPause() {
        if(mSDKInstance != null)
            mSDKInstance.onActivityPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(mSDKInstance != null)
            mSDKInstance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResume() {
        if(mSDKInstance != null)
            mSDKInstance.onActivityResume();
    }

    @Override
    public void onActivityStart() {
        if(mSDKInstance != null)
            mSDKInstance.onActivityStart();
    }

    @Override
    public void onActivityStop() {
        if(mSDKInstance != null)
            mSDKInstance.onActivityStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(mSDKInstance != null)
            mSDKInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Nothing is held at this level; subclasses that cache state override it.
     */
    @Override
    public void onDestroy() {

    }

}
