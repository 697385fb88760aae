/*
 * Binds a subscriber object to one of its subscriber methods, optionally with a Bundle of context
 * parameters, and starts out active.
 */
package com.taobao.message.container.common.action.support;

import android.os.Bundle;

public final class Subscription {
    public final Object subscriber;
    public final SubscriberMethod subscriberMethod;
    /**
     * Declared volatile so that a change made on one thread is seen by threads reading it.
     */
    volatile boolean active;

    public Bundle contextParam;

    public Subscription(Object subscriber, SubscriberMethod subscriberMethod) {
        this.subscriber = subscriber;
        this.subscriberMethod = subscriberMethod;
        active = true;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof Subscription) {
            Subscription otherSubscription = (Subscription) other;
            // Compares the subscriber by reference. SubscriberMethod does not override equals, so
            // it is compared by reference too. contextParam and active are ignored, so both
            // constructors can yield equal subscriptions.
            return subscriber == otherSubscription.subscriber
                    && subscriberMethod.equals(otherSubscription.subscriberMethod);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return subscriber.hashCode() + subscriberMethod.methodString.hashCode();
    }

    public Subscription(Object subscriber, SubscriberMethod subscriberMethod, Bundle contextParam) {
        this.subscriber = subscriber;
        this.subscriberMethod = subscriberMethod;
        this.contextParam = contextParam;
        active = true;
    }
}
