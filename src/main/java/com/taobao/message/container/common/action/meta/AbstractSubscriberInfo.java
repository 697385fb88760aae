/*
 * Builds SubscriberMethod objects for one fixed subscriber class by looking up methods that take
 * exactly one ActionParam. The one-argument form uses "posting" as the thread mode.
 */
package com.taobao.message.container.common.action.meta;

import com.taobao.message.container.common.action.ActionParam;
import com.taobao.message.container.common.action.support.SubscriberMethod;

import java.lang.reflect.Method;

public abstract class AbstractSubscriberInfo implements SubscriberInfo {
    private final Class subscriberClass;

    protected AbstractSubscriberInfo(Class subscriberClass){
        this.subscriberClass = subscriberClass;
    }

    protected SubscriberMethod createSubscriberMethod(String methodName){
        return createSubscriberMethod(methodName, "posting");
    }

    @Override
    public Class getSubscriberClass() {
        return subscriberClass;
    }

    protected SubscriberMethod createSubscriberMethod(String methodName, String threadMode) {
        try {
            // getDeclaredMethod finds only methods declared on this exact class, not inherited
            // ones. A wrong name or parameter type is rethrown as an unchecked RuntimeException.
            Method method = subscriberClass.getDeclaredMethod(methodName, new Class[]{ActionParam.class});
            return new SubscriberMethod(method, threadMode);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Could not find subscriber method in " + subscriberClass +
                    ". Maybe a missing ProGuard rule?", e);
        }
    }
}
