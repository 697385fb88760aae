package com.taobao.message.kit.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Service container whose services are set up on first use: get() of a service not registered yet
 * asks the init callback to register it, then looks again; getWithoutInit() only looks.
 */
public class DelayInitContainer {

    /**
     * Registers the service asked for (by class, or by class, identifier and data source).
     */
    public interface InitMethodCallback {
        <T> void doInitMethod(Class<T> serviceClass);

        <T> void doInitMethod(Class<T> serviceClass, String type, String id);
    }

    private static final DelayInitContainer INSTANCE = new DelayInitContainer();

    private final Map<String, Object> mServices = new ConcurrentHashMap<>();
    private volatile InitMethodCallback mInitMethodCallback;

    public static DelayInitContainer getInstance() {
        return INSTANCE;
    }

    private static String key(Class<?> clazz, String identifier, String dataSource) {
        return clazz.getName() + "|" + identifier + "|" + dataSource;
    }

    public void setInitMethodCallback(InitMethodCallback callback) {
        mInitMethodCallback = callback;
    }

    public <T> void register(Class<T> clazz, T service) {
        register(clazz, null, null, service);
    }

    public <T> void register(Class<T> clazz, String identifier, String dataSource, Object service) {
        if (clazz == null || service == null) {
            return;
        }
        mServices.put(key(clazz, identifier, dataSource), service);
    }

    public <T> T getWithoutInit(Class<T> clazz) {
        return getWithoutInit(clazz, null, null);
    }

    @SuppressWarnings("unchecked")
    public <T> T getWithoutInit(Class<T> clazz, String identifier, String dataSource) {
        if (clazz == null) {
            return null;
        }
        return (T) mServices.get(key(clazz, identifier, dataSource));
    }

    public <T> T get(Class<T> clazz) {
        T service = getWithoutInit(clazz);
        InitMethodCallback callback = mInitMethodCallback;
        if (service == null && clazz != null && callback != null) {
            callback.doInitMethod(clazz);
            service = getWithoutInit(clazz);
        }
        return service;
    }

    public <T> T get(Class<T> clazz, String identifier, String dataSource) {
        T service = getWithoutInit(clazz, identifier, dataSource);
        InitMethodCallback callback = mInitMethodCallback;
        if (service == null && clazz != null && callback != null) {
            callback.doInitMethod(clazz, identifier, dataSource);
            service = getWithoutInit(clazz, identifier, dataSource);
        }
        return service;
    }
}
