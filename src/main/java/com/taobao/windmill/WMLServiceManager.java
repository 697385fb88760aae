/*
 * Registry that maps service interfaces to implementation classes and creates one lazy instance
 * per interface. register stores only the class. The first getService call builds the instance
 * through its no-arg constructor and caches it, and later calls return the cached object.
 * dispatchActivityResult forwards activity results to every cached instance that implements
 * IWMLActivityResult. Both maps are static, so they are shared across the whole process.
 */
package com.taobao.windmill;

import android.content.Intent;
import android.support.annotation.Nullable;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class WMLServiceManager {

    private static final String sTAG = "ServiceManager";
    /**
     * Maps each interface to its implementation class and is filled by register. Registering again
     * replaces the class but does not replace an instance that is already cached.
     */
    static ConcurrentHashMap<Class<?>, Class<?>> serviceClzMap = new ConcurrentHashMap<>();
    /**
     * Filled lazily by getService, so it only holds services that have been fetched at least once.
     */
    static ConcurrentHashMap<Class<?>, Object> serviceMap = new ConcurrentHashMap<>();


    /**
     * Returns null for a null target, an unregistered interface, or an implementation that cannot
     * be built through newInstance.
     */
    @Nullable
    public static <T> T getService(Class<T> target) {
        if (null == target) {
            return null;
        }

        T service = (T) serviceMap.get(target);
        if (service != null) {
            return service;
        }

        Class<?> implClz = serviceClzMap.get(target);
        if (null == implClz) {
            implClz = serviceClzMap.get(target);
        }
        if (implClz == null) {
            String message = target + " service not registered.";
            return null;
        }
        try {
            T serviceImpl = (T) implClz.newInstance();
            serviceMap.put(target, serviceImpl);
            return serviceImpl;
        } catch (InstantiationException | IllegalAccessException e) {
            return null;
        }
    }

    /**
     * Returns false only when an argument is null; registering the same target again overwrites
     * the earlier class.
     */
    public static <T> boolean register(Class<T> target, Class<? extends T> impl) {
        if (target == null || impl == null) {
            return false;
        }
        serviceClzMap.put(target, impl);

        return true;
    }

    /**
     * activity result 事件分发
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // Only services already created by getService receive the callback; registered services
        // that were never fetched are skipped.
        if (serviceMap != null && !serviceMap.isEmpty()) {
            Iterator<Class<?>> it = serviceMap.keySet().iterator();
            while (it.hasNext()) {
                Object obj = serviceMap.get(it.next());
                if (obj != null && obj instanceof WMLServiceManager.IWMLActivityResult) {
                    ((WMLServiceManager.IWMLActivityResult) obj).onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    public interface IWMLActivityResult {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
