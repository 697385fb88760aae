// Stand-in for the weex SDK registry of live page instances by id.
package com.taobao.weex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKManager {
    private static final WXSDKManager sInstance = new WXSDKManager();
    private final WXRenderManager mRenderManager = new WXRenderManager();

    public static WXSDKManager getInstance() {
        return sInstance;
    }

    public WXRenderManager getWXRenderManager() {
        return mRenderManager;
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
