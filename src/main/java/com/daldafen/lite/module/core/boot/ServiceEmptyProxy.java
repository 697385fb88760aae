/*
 * An InvocationHandler that backs dynamic proxies used in place of services that are not
 * registered. Calls to Object's methods are handled specially, and every interface method returns
 * its type's default value without doing anything.
 */
package com.daldafen.lite.module.core.boot;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Desc:未注册服务的代理：Object的方法交给空实现，接口方法什么都不做，返回类型的默认值
 */
class ServiceEmptyProxy implements InvocationHandler {
    private final Object target;

    ServiceEmptyProxy(Object target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            if ("equals".equals(method.getName())) {
                // Equality is checked against the proxy itself rather than passed to target.
                // Passing it on would compare target with the proxy, which would make a proxy
                // unequal to itself.
                return proxy == args[0];
            }
            if ("hashCode".equals(method.getName())) {
                return System.identityHashCode(proxy);
            }
            // Other Object methods, such as toString, run on target.
            return method.invoke(target, args);
        }
        Class<?> type = method.getReturnType();
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return (char) 0;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        // Reference return types get null, and so do void and boxed types. For example, a proxied
        // int getCount() returns 0, but an Integer getCount() returns null, so callers must handle
        // null.
        return null;
    }
}
