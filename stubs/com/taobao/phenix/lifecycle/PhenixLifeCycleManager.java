// Stand-in for the Phenix image loader's stage dispatcher: passes each stage on to the registered listeners.
package com.taobao.phenix.lifecycle;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes each request stage on to the registered lifecycle listeners.
 */
public class PhenixLifeCycleManager implements IPhenixLifeCycle {
    private static final PhenixLifeCycleManager INSTANCE = new PhenixLifeCycleManager();
    private final CopyOnWriteArrayList<IPhenixLifeCycle> listeners = new CopyOnWriteArrayList<>();

    public static PhenixLifeCycleManager a() {
        return INSTANCE;
    }

    public void register(IPhenixLifeCycle listener) {
        if (listener != null && listener != this) {
            listeners.addIfAbsent(listener);
        }
    }

    public void unregister(IPhenixLifeCycle listener) {
        listeners.remove(listener);
    }

    @Override
    public void onRequest(String bizType, String key, Map<String, Object> context) {
        for (IPhenixLifeCycle l : listeners) {
            l.onRequest(bizType, key, context);
        }
    }

    @Override
    public void onEvent(String bizType, String key, Map<String, Object> context) {
        for (IPhenixLifeCycle l : listeners) {
            l.onEvent(bizType, key, context);
        }
    }

    @Override
    public void onFinished(String bizType, String key, Map<String, Object> context) {
        for (IPhenixLifeCycle l : listeners) {
            l.onFinished(bizType, key, context);
        }
    }

    @Override
    public void onError(String bizType, String key, Map<String, Object> context) {
        for (IPhenixLifeCycle l : listeners) {
            l.onError(bizType, key, context);
        }
    }

    @Override
    public void onCancel(String bizType, String key, Map<String, Object> context) {
        for (IPhenixLifeCycle l : listeners) {
            l.onCancel(bizType, key, context);
        }
    }
}
