// Stand-in for the liveness SDK's service locator: registered instances, or one made on first use.
package com.alibaba.security.biometrics.build;

import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class ServiceLocator {

    /**
     * All access shares the class lock through these static synchronized methods, and entries are
     * keyed by the exact class object.
     */
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    public static synchronized <T> void register(Class<T> type, T service) {
        SERVICES.put(type, service);
    }

    public static synchronized void unregister(Class<?> type, Object service) {
        // Compared by identity, so only the instance currently registered is removed and an older
        // instance cannot drop a newer registration of the same type.
        if (SERVICES.get(type) == service) {
            SERVICES.remove(type);
        }
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> type) {
        Object service = SERVICES.get(type);
        // An unregistered concrete class is built with its no-argument constructor and cached, so
        // later calls get that same instance; an unregistered interface or abstract type yields
        // null.
        if (service == null && !type.isInterface() && !Modifier.isAbstract(type.getModifiers())) {
            try {
                service = type.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no service " + type.getName(), e);
            }
            SERVICES.put(type, service);
        }
        return (T) service;
    }
}
