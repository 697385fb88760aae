/*
 * Looks up subscriber information for a given subscriber class.
 */
package com.taobao.message.kit.eventbus.meta;

public interface SubscriberInfoIndex {
    SubscriberInfo getSubscriberInfo(Class<?> subscriberClass);
}
