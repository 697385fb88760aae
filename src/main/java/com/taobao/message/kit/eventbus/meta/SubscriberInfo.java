package com.taobao.message.kit.eventbus.meta;

import com.taobao.message.kit.eventbus.SubscriberMethod;

/**
 * The subscriber methods of one class, as an index knows them.
 */
public interface SubscriberInfo {
    Class<?> getSubscriberClass();

    SubscriberMethod[] getSubscriberMethods();

    /** Whether the superclasses' methods are looked up too. */
    boolean shouldCheckSuperclass();
}
