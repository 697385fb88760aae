package com.alibaba.mobileim.wxlib.utils;

import java.lang.reflect.Method;

/**
 * Calls a static method of a class that may not be in the app, by reflection; a class or method
 * that is missing is skipped.
 */
public class MethodInvoke {

    public static void invokeVoidStaticMethod(String className, String methodName, Class[] parameterTypes, Object... args) {
        try {
            Method method = Class.forName(className).getDeclaredMethod(methodName, parameterTypes == null ? new Class[0] : parameterTypes);
            method.setAccessible(true);
            method.invoke(null, args);
        } catch (ReflectiveOperationException e) {
            android.util.Log.w("MethodInvoke", className + "." + methodName + ": " + e);
        }
    }
}
