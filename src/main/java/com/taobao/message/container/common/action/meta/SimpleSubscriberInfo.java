/*
 * Turns the method entries that a generated action index lists for one subscriber class into
 * SubscriberMethod objects, using the parent's createSubscriberMethod.
 */
package com.taobao.message.container.common.action.meta;

import com.taobao.message.container.common.action.support.SubscriberMethod;

/**
 * The action methods of one subscriber class, as listed by a generated action index.
 */
public class SimpleSubscriberInfo extends AbstractSubscriberInfo {

    private final SubscriberMethodInfo[] methodInfos;

    public SimpleSubscriberInfo(Class subscriberClass, SubscriberMethodInfo[] methodInfos) {
        super(subscriberClass);
        this.methodInfos = methodInfos;
    }

    @Override
    public synchronized SubscriberMethod[] getSubscriberMethods() {
        // Builds a new array on each call, in the index's order, with one method per entry made
        // from its name and thread mode; an empty index gives an empty array.
        int length = methodInfos.length;
        SubscriberMethod[] methods = new SubscriberMethod[length];
        for (int i = 0; i < length; i++) {
            SubscriberMethodInfo info = methodInfos[i];
            methods[i] = createSubscriberMethod(info.methodName, info.threadMode);
        }
        return methods;
    }
}
