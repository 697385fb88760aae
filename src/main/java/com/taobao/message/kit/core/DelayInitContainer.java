package com.taobao.message.kit.core;

/**
 * Service container whose services are set up on first use: get() of a service not registered yet
 * asks the init callback to register it, then looks again; getWithoutInit() only looks.
 */
public class DelayInitContainer extends GlobalContainer {

    /**
     * Registers the service asked for (by class, or by class, identifier and data source).
     */
    public interface InitMethodCallback {
        <T> void doInitMethod(Class<T> serviceClass);

        <T> void doInitMethod(Class<T> serviceClass, String type, String id);
    }

    private static final DelayInitContainer INSTANCE = new DelayInitContainer();

    private volatile InitMethodCallback mInitMethodCallback;

    public static DelayInitContainer getInstance() {
        return INSTANCE;
    }

    public void setInitMethodCallback(InitMethodCallback callback) {
        mInitMethodCallback = callback;
    }

    public <T> T getWithoutInit(Class<T> clazz) {
        return super.get(clazz, null, null);
    }

    public <T> T getWithoutInit(Class<T> clazz, String identifier, String dataSource) {
        return super.get(clazz, identifier, dataSource);
    }

    @Override
    public <T> T get(Class<T> clazz) {
        T service = getWithoutInit(clazz);
        InitMethodCallback callback = mInitMethodCallback;
        if (service == null && clazz != null && callback != null) {
            callback.doInitMethod(clazz);
            service = getWithoutInit(clazz);
        }
        return service;
    }

    @Override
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
