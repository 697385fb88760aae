/*
 * Pairs a reflected subscriber method with its thread mode and caches the method's name in
 * methodString, which Subscription's hashCode uses.
 */
package com.taobao.message.container.common.action.support;

import java.lang.reflect.Method;

public class SubscriberMethod {
    public final Method method;
    public final String threadMode;

    public String methodString;

    public SubscriberMethod(Method method, String threadMode) {
        this.method = method;
        this.threadMode = threadMode;
        methodString = method.getName();
    }


}
