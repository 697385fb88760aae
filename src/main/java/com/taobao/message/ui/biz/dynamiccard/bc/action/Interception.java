/*
 * Wraps an object in a JDK dynamic proxy whose InterceptionHandler forwards every interface call
 * to that object, so a handler subclass can override invoke to act before or after the call. Each
 * proxy method binds the handler to the source object before creating the proxy. Both skip objects
 * that are already proxies, so wrapping the same object twice returns it unchanged.
 */
package com.taobao.message.ui.biz.dynamiccard.bc.action;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class Interception {
    public static <T> T proxy(Object src, Class<T> interface_, InterceptionHandler<T> handler) throws IllegalArgumentException {
        // Proxies made by this method also implement the private Intercepted marker, so passing
        // one back in returns it as is instead of stacking a second handler.
        if(src instanceof Intercepted) return (T) src;
        // The handler stores one delegatee, so reusing a handler for another object rebinds it and
        // redirects any earlier proxy that shares it.
        handler.setDelegatee((T) src);
        return (T) Proxy.newProxyInstance(Interception.class.getClassLoader(), new Class<?>[] {
                interface_, Intercepted.class
        }, handler);
    }
    static <T> T proxy(Object src, InterceptionHandler<T> handler, Class<?> ... clsArray) throws IllegalArgumentException {
        // This variant skips any JDK proxy, including ones made elsewhere, and adds no marker
        // interface.
        if(Proxy.isProxyClass(src.getClass())) return (T) src;
        handler.setDelegatee((T) src);
        return (T) Proxy.newProxyInstance(Interception.class.getClassLoader(), clsArray, handler);
    }
    private interface Intercepted {
    }
    public static abstract class InterceptionHandler<T> implements InvocationHandler {
        private T mDelegatee;
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Default pass-through; an exception thrown by the target reaches the caller wrapped
            // in InvocationTargetException, as Method.invoke does.
            return method.invoke(delegatee(), args);
        }
        protected T delegatee() {
            return mDelegatee;
        }
        void setDelegatee(T delegatee) {
            mDelegatee = delegatee;
        }
    }
    private Interception() {}
}
