// Stand-in for the Ariver kernel's proxy registry: the implementation set for each service type, handed out by get (null when none is set).
package com.alibaba.ariver.kernel.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RVProxy {

    private static final Map<Class<?>, Object> sProxies = new ConcurrentHashMap<>();

    public static <T> T get(Class<T> clazz) {
        return clazz.cast(sProxies.get(clazz));
    }

    public static <T> void set(Class<T> clazz, T impl) {
        if (impl == null) {
            sProxies.remove(clazz);
        } else {
            sProxies.put(clazz, impl);
        }
    }
}
