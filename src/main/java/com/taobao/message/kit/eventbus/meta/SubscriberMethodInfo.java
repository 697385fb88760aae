/*
 * Holds one subscriber method of an index in package-visible final fields. The shorter
 * constructors delegate to the four-argument one and fill in defaults.
 */
package com.taobao.message.kit.eventbus.meta;

import com.taobao.message.kit.eventbus.ThreadMode;

/**
 * A subscriber method of an index: its name, event type, thread mode and priority.
 */
public class SubscriberMethodInfo {
    final String methodName;
    final ThreadMode threadMode;
    final Class<?> eventType;
    final int priority;

    /**
     * Note the argument order: eventType comes before threadMode here, though the fields are
     * declared the other way round.
     */
    public SubscriberMethodInfo(String methodName, Class<?> eventType, ThreadMode threadMode, int priority) {
        this.methodName = methodName;
        this.threadMode = threadMode;
        this.eventType = eventType;
        this.priority = priority;
    }

    public SubscriberMethodInfo(String methodName, Class<?> eventType, ThreadMode threadMode) {
        this(methodName, eventType, threadMode, 0);
    }

    public SubscriberMethodInfo(String methodName, Class<?> eventType) {
        // With no thread mode given, POSTING and priority 0 are used.
        this(methodName, eventType, ThreadMode.POSTING, 0);
    }
}
