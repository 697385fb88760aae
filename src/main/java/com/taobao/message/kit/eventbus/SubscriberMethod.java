package com.taobao.message.kit.eventbus;

import java.lang.reflect.Method;

/**
 * One subscriber method: the method, the event type it takes, its thread mode and priority.
 */
public class SubscriberMethod {
    final Method method;
    final Class<?> eventType;
    final ThreadMode threadMode;
    final int priority;

    public SubscriberMethod(Method method, Class<?> eventType, ThreadMode threadMode, int priority) {
        this.method = method;
        this.eventType = eventType;
        this.threadMode = threadMode;
        this.priority = priority;
    }
}
