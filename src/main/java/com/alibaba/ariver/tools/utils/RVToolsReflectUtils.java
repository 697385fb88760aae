/*
 * Reflection helpers that look up a declared method, force it accessible and invoke it, printing
 * and swallowing any exception and returning null instead.
 */
package com.alibaba.ariver.tools.utils;

import java.lang.reflect.Method;

public class RVToolsReflectUtils {


    public static Object callMethod(Object object, String methodName, Class<?>[] parameterTypes, Object[] arguments) {
        Object ret = null;
        try {
            Method method;
            if (null != parameterTypes) {
                // getDeclaredMethod searches only the runtime class itself, so a method inherited
                // from a superclass is not found and gives null.
                method = object.getClass().getDeclaredMethod(methodName, parameterTypes);
            } else {
                method = object.getClass().getDeclaredMethod(methodName);
            }
            method.setAccessible(true);
            ret = method.invoke(object, arguments);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static Object callStaticMethod(Class<?> clazz, String methodName, Class<?>[] parameterTypes, Object[] arguments) {
        Object ret = null;
        try {
            // A null parameterTypes array matches a no-argument method, which is how the
            // thread-control callers reach getInstance.
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            ret = method.invoke(null, arguments);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private RVToolsReflectUtils() {
    }

}
