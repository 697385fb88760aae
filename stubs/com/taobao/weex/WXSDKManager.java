// Stand-in for the weex SDK registry of live page instances by id, with the app's navigator and JS exception adapter handed to weex at its start.
package com.taobao.weex;

import com.taobao.weex.adapter.IWXJSExceptionAdapter;
import com.taobao.weex.appfram.navigator.INavigator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKManager {
    private static final WXSDKManager sInstance = new WXSDKManager();
    private final WXRenderManager mRenderManager = new WXRenderManager();
    private INavigator mNavigator;
    private IWXJSExceptionAdapter mIWXJSExceptionAdapter;

    public static WXSDKManager getInstance() {
        return sInstance;
    }

    public WXRenderManager getWXRenderManager() {
        return mRenderManager;
    }

    public INavigator getNavigator() {
        return mNavigator;
    }

    public void setNavigator(INavigator navigator) {
        mNavigator = navigator;
    }

    public IWXJSExceptionAdapter getIWXJSExceptionAdapter() {
        return mIWXJSExceptionAdapter;
    }

    public void setIWXJSExceptionAdapter(IWXJSExceptionAdapter adapter) {
        mIWXJSExceptionAdapter = adapter;
    }

    public WXSDKInstance getSDKInstance(String instanceId) {
        return instanceId == null ? null : mRenderManager.getWXSDKInstance(instanceId);
    }

    /** The live page instances. */
    public static class WXRenderManager {
        private final Map<String, WXSDKInstance> mInstances = new ConcurrentHashMap<>();

        public void registerInstance(WXSDKInstance instance) {
            if (instance != null && instance.getInstanceId() != null) {
                mInstances.put(instance.getInstanceId(), instance);
            }
        }

        public WXSDKInstance getWXSDKInstance(String instanceId) {
            return mInstances.get(instanceId);
        }

        public void removeRenderStatement(String instanceId) {
            if (instanceId != null) {
                mInstances.remove(instanceId);
            }
        }
    }
}
