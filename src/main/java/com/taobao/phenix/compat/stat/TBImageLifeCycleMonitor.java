/*
 * Singleton lifecycle listener that passes each callback, with its arguments unchanged, to the
 * same-named method on the object returned by PhenixLifeCycleManager.a(). It keeps no state of its
 * own.
 */
package com.taobao.phenix.compat.stat;

import com.taobao.phenix.lifecycle.IPhenixLifeCycle;
import com.taobao.phenix.lifecycle.PhenixLifeCycleManager;

import java.util.Map;

public class TBImageLifeCycleMonitor implements IPhenixLifeCycle {
    /**
     * The holder class is initialised only on the first getInstance call, and JVM class-init rules
     * make that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final TBImageLifeCycleMonitor INSTANCE = new TBImageLifeCycleMonitor();
    }

    public static TBImageLifeCycleMonitor getInstance() {
        return TBImageLifeCycleMonitor.SingletonHolder.INSTANCE;
    }

    @Override
    public void onCancel(String bizType, String key, Map<String, Object> context) {
        // The target is looked up again on every call rather than cached.
        PhenixLifeCycleManager.a().onCancel(bizType, key, context);
    }

    @Override
    public void onError(String bizType, String key, Map<String, Object> context) {
        PhenixLifeCycleManager.a().onError(bizType, key, context);
    }

    @Override
    public void onEvent(String bizType, String key, Map<String, Object> context) {
        PhenixLifeCycleManager.a().onEvent(bizType, key, context);
    }

    @Override
    public void onFinished(String bizType, String key, Map<String, Object> context) {
        PhenixLifeCycleManager.a().onFinished(bizType, key, context);
    }

    @Override
    public void onRequest(String bizType, String key, Map<String, Object> context) {
        PhenixLifeCycleManager.a().onRequest(bizType, key, context);
    }
}
