package org.chromium.base.utils;

import java.lang.reflect.Method;

/**
 * Calls a static method by class and method name; a class or method that is not there gives
 * null (the call is optional).
 */
public class ReflectUtil {
    private ReflectUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T call(Class<T> returnType, String className, String methodName,
            Class<?>[] parameterTypes, Object[] args) {
        try {
            Method method = Class.forName(className).getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return (T) method.invoke(null, args);
        } catch (Throwable e) {
            return null;
        }
    }
}
