/*
 * Holds a subscriber method name and thread mode; the one-argument constructor uses "posting" as
 * the mode.
 */
package com.taobao.message.container.common.action.meta;

public class SubscriberMethodInfo {
    final String methodName;
    final String threadMode;

    public SubscriberMethodInfo(String methodName, String threadMode) {
        this.methodName = methodName;
        this.threadMode = threadMode;
    }

    public SubscriberMethodInfo(String methodName){
        this(methodName, "posting");
    }
}
