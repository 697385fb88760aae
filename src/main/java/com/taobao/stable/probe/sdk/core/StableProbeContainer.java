/*
 * Keeps a process-wide map from a class to a service object, reached through a lazily created
 * singleton; getService looks the class up exactly and casts the stored object, returning null
 * when nothing is stored.
 */
package com.taobao.stable.probe.sdk.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StableProbeContainer {
    protected Map<Class, Object> services = new ConcurrentHashMap<>(5);

    public static final StableProbeContainer getInstance() {
        return InstanceHolder.INSTANCE;
    }


    public <T> T getService(Class<T> serviceClass) {
        Object service = services.get(serviceClass);
        if (service != null) {
            return (T) service;
        } else {
            return null;
        }
    }


    /**
     * The holder class is initialised on the first getInstance call, and the JVM makes that
     * initialisation thread-safe.
     */
    private static class InstanceHolder {
        private static final StableProbeContainer INSTANCE = new StableProbeContainer();
    }

}
