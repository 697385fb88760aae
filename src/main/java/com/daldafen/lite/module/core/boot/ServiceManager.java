/*
 * Registry that maps service interfaces to implementations, reached through a lazily created
 * singleton. registerService stores or replaces an entry. For an unregistered interface,
 * getOrCreateService builds a dynamic proxy around an EmptyService through ServiceEmptyProxy and
 * caches it, so it returns non-null for any non-null class. A later registerService overwrites
 * that cached proxy.
 */
package com.daldafen.lite.module.core.boot;

import java.lang.reflect.Proxy;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceManager {

    /**
     * The holder class is loaded on the first getInstance call, and class initialization creates
     * the instance once.
     */
    private static class Holder {
        static ServiceManager instance = new ServiceManager();
    }

    public static ServiceManager getInstance() {
        return Holder.instance;
    }

    public static <T extends IService> T getService(Class<T> clz) {
        return ServiceManager.getInstance().getOrCreateService(clz);
    }

    ConcurrentHashMap<Class<? extends IService>, IService> services = new ConcurrentHashMap<>();


    private ServiceManager() {

    }

    /**
     * Nothing checks that service implements clz; a mismatch shows up only where a caller uses the
     * result as T.
     */
    public <T extends IService> boolean registerService(Class<T> clz, IService service) {
        if (clz == null || service == null) {
            return false;
        }
        services.put(clz, service);
        return true;
    }

    public <T extends IService> T getOrCreateService(Class<T> clz) {
        if (clz == null) {
            return null;
        }

        IService service = services.get(clz);
        if (service != null) {
            return (T) service;
        }

        // Proxy.newProxyInstance accepts only interfaces, so an unregistered clz must be an
        // interface.
        ServiceEmptyProxy serviceProxy1 = new ServiceEmptyProxy(new EmptyService());

        // 未注册的服务：缓存一个由空实现支撑的代理
        service = (IService) Proxy.newProxyInstance(
                clz.getClassLoader(),
                new Class<?>[]{clz},
                serviceProxy1);
        // Because the proxy is cached, each later lookup of this interface returns the same proxy
        // until registerService replaces it.
        services.put(clz, service);
        return (T) service;
    }
}
