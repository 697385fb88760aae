/*
 * Looks up the SubscriberInfo metadata for a given subscriber class.
 */
package com.taobao.message.container.common.action.meta;

public interface SubscriberInfoIndex {

    SubscriberInfo getSubscriberInfo(Class<?> subscriberClass);
}
