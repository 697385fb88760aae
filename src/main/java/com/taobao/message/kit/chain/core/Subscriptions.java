/*
 * Factory for subscriptions that are not tied to any work.
 */
package com.taobao.message.kit.chain.core;

public final class Subscriptions {

    private Subscriptions() {
    }

    /** 一个新的、未取消的空订阅 */
    public static Subscription empty() {
        // Each call returns a new instance with its own volatile flag, so cancelling one leaves
        // the others untouched.
        return new Subscription() {
            private volatile boolean unsubscribed;

            @Override
            public void unsubscribe() {
                unsubscribed = true;
            }

            @Override
            public boolean isUnsubscribed() {
                return unsubscribed;
            }
        };
    }
}
