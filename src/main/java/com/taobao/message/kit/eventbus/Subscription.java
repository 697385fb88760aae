package com.taobao.message.kit.eventbus;

/**
 * A registered subscriber with one of its methods; inactive once the subscriber is unregistered.
 */
final class Subscription {
    final Object subscriber;
    final SubscriberMethod subscriberMethod;
    volatile boolean active;

    Subscription(Object subscriber, SubscriberMethod subscriberMethod) {
        this.subscriber = subscriber;
        this.subscriberMethod = subscriberMethod;
        active = true;
    }
}
