// Stand-in for the Ariver kernel's proxy registry: the implementation set for each service type (directly, or built on first use from the LazyGetter a manifest gave), handed out by get (null when none is set).
package com.alibaba.ariver.kernel.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RVProxy {

    private static final Map<Class<?>, Object> sProxies = new ConcurrentHashMap<>();
    private static final Map<Class<?>, LazyGetter<?>> sLazyGetters = new ConcurrentHashMap<>();

    /** Builds a proxy's implementation the first time it is asked for. */
    public interface LazyGetter<T> {
        T get();
    }

    public static <T> T get(Class<T> clazz) {
        Object proxy = sProxies.get(clazz);
        if (proxy == null) {
            LazyGetter<?> getter = sLazyGetters.remove(clazz);
            if (getter != null) {
                proxy = getter.get();
                if (proxy != null) {
                    sProxies.put(clazz, proxy);
                }
            }
        }
        return clazz.cast(proxy);
    }

    public static <T> void set(Class<T> clazz, T impl) {
        sLazyGetters.remove(clazz);
        if (impl == null) {
            sProxies.remove(clazz);
        } else {
            sProxies.put(clazz, impl);
        }
    }

    /** Registers the getter that builds the implementation on first use; a later registration replaces an earlier one. */
    public static <T> void setLazy(Class<T> clazz, LazyGetter<? extends T> getter) {
        sProxies.remove(clazz);
        sLazyGetters.put(clazz, getter);
    }
}
