/*
 * Holds method descriptions for one subscriber class, which getSubscriberMethods turns into
 * SubscriberMethod objects on each call. Each description is resolved with getDeclaredMethod on
 * that class alone, by name and event type, so the method must be declared there, not inherited.
 */
package com.taobao.message.kit.eventbus.meta;

import com.taobao.message.kit.eventbus.EventBusException;
import com.taobao.message.kit.eventbus.SubscriberMethod;

import java.lang.reflect.Method;

/**
 * Index entry of one subscriber class; its methods are looked up by name and event type.
 */
public class SimpleSubscriberInfo implements SubscriberInfo {
    private final Class<?> subscriberClass;
    private final boolean shouldCheckSuperclass;
    private final SubscriberMethodInfo[] methodInfos;

    public SimpleSubscriberInfo(Class<?> subscriberClass, boolean shouldCheckSuperclass, SubscriberMethodInfo[] methodInfos) {
        this.subscriberClass = subscriberClass;
        this.shouldCheckSuperclass = shouldCheckSuperclass;
        this.methodInfos = methodInfos;
    }

    @Override
    public Class<?> getSubscriberClass() {
        return subscriberClass;
    }

    @Override
    public synchronized SubscriberMethod[] getSubscriberMethods() {
        // A new array is built on each call, in the order of the descriptions.
        SubscriberMethod[] methods = new SubscriberMethod[methodInfos.length];
        for (int i = 0; i < methodInfos.length; i++) {
            SubscriberMethodInfo info = methodInfos[i];
            try {
                // setAccessible lets the bus invoke non-public methods too; a method that cannot
                // be found aborts with an EventBusException that carries the lookup failure.
                Method method = subscriberClass.getDeclaredMethod(info.methodName, info.eventType);
                method.setAccessible(true);
                methods[i] = new SubscriberMethod(method, info.eventType, info.threadMode, info.priority);
            } catch (NoSuchMethodException e) {
                throw new EventBusException("Could not find subscriber method in " + subscriberClass
                        + ". Maybe a missing ProGuard rule?", e);
            }
        }
        return methods;
    }

    @Override
    public boolean shouldCheckSuperclass() {
        return shouldCheckSuperclass;
    }
}
