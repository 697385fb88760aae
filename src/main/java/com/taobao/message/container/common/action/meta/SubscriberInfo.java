/*
 * Pairs a subscriber class with the array of SubscriberMethod entries reported for it.
 */
package com.taobao.message.container.common.action.meta;

import com.taobao.message.container.common.action.support.SubscriberMethod;

public interface SubscriberInfo {

    Class<?> getSubscriberClass();

    SubscriberMethod[] getSubscriberMethods();


}
