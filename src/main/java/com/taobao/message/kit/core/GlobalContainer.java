/*
 * Keeps one process-wide map of service objects keyed by class name plus an optional identifier
 * and data source. Register, get and unregister all build the key the same way, so an object is
 * found only with the exact class, identifier and data source it was stored under.
 */
package com.taobao.message.kit.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 全局服务容器：按接口注册实现，可再按账号标识和数据源区分。后注册的替换先注册的。
 */
public class GlobalContainer {

    private static final GlobalContainer INSTANCE = new GlobalContainer();

    private final Map<String, Object> mServices = new ConcurrentHashMap<>();

    public static GlobalContainer getInstance() {
        return INSTANCE;
    }

    private static String key(Class<?> clazz, String identifier, String dataSource) {
        // String concatenation writes null parts as "null", so the two-argument overloads and
        // explicit nulls share one key, e.g. "com.x.Foo|null|null".
        return clazz.getName() + "|" + identifier + "|" + dataSource;
    }

    public <T> void register(Class<T> clazz, T service) {
        register(clazz, null, null, service);
    }

    public <T> void register(Class<T> clazz, String identifier, String dataSource, Object service) {
        // A null class or service is ignored rather than stored; ConcurrentHashMap would reject a
        // null value.
        if (clazz == null || service == null) {
            return;
        }
        mServices.put(key(clazz, identifier, dataSource), service);
    }

    public <T> T get(Class<T> clazz) {
        return get(clazz, null, null);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> clazz, String identifier, String dataSource) {
        if (clazz == null) {
            return null;
        }
        return (T) mServices.get(key(clazz, identifier, dataSource));
    }

    public <T> void unregister(Class<T> clazz) {
        unregister(clazz, null, null);
    }

    public <T> void unregister(Class<T> clazz, String identifier, String dataSource) {
        if (clazz != null) {
            mServices.remove(key(clazz, identifier, dataSource));
        }
    }
}
