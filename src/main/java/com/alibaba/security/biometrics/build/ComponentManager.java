// Stand-in for the liveness SDK's component registry: one instance of each component class, made on first use.
package com.alibaba.security.biometrics.build;

import java.util.HashMap;
import java.util.Map;

public class ComponentManager {

    private static final Map<Class<?>, Object> COMPONENTS = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getComponent(Class<T> type) {
        Object component = COMPONENTS.get(type);
        if (component == null) {
            try {
                component = type.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no component " + type.getName(), e);
            }
            COMPONENTS.put(type, component);
        }
        return (T) component;
    }

    public static synchronized void reset() {
        COMPONENTS.clear();
    }
}
