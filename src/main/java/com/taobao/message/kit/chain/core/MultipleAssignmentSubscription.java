package com.taobao.message.kit.chain.core;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds a single replaceable subscription. Setting a new one does not unsubscribe the previous
 * one.
 */
public final class MultipleAssignmentSubscription implements Subscription {

    /**
     * The initial value is Subscriptions.empty(), and set rejects null.
     */
    final AtomicReference<State> state = new AtomicReference<State>(new State(false, Subscriptions.empty()));

    /**
     * Returns the current Subscription.
     *
     * @return the current Subscription
     */
    public Subscription get() {
        return state.get().subscription;
    }

    @Override
    public boolean isUnsubscribed() {
        return state.get().isUnsubscribed;
    }

    /**
     * Sets the underlying subscription.
     *
     * @param s
     *            the Subscription to set
     * @throws IllegalArgumentException
     *             if {@code s} is {@code null}
     */
    public void set(Subscription s) {
        if (s == null) {
            throw new IllegalArgumentException("Subscription can not be null");
        }
        AtomicReference<State> localState = this.state;
        // Compare-and-set retry loop. State is immutable, so each change swaps in a whole snapshot
        // and the flag and the subscription always stay consistent.
        for (;;) {
            State old = localState.get();
            // Once this holder is unsubscribed, any newly set subscription is unsubscribed
            // immediately and is not stored.
            if (old.isUnsubscribed) {
                s.unsubscribe();
                return;
            }
            if (localState.compareAndSet(old, old.set(s))) {
                return;
            }
        }
    }

    /**
     * Unsubscribes the underlying subscription and indicates that further setting of a subscription
     * should result in the immediate unsubscription of them as well.
     */
    @Override
    public void unsubscribe() {
        AtomicReference<State> localState = this.state;
        for (;;) {
            State old = localState.get();
            if (old.isUnsubscribed) {
                return;
            }
            if (localState.compareAndSet(old, old.unsubscribe())) {
                // Only the thread whose compare-and-set succeeds reaches this line, so the held
                // subscription is unsubscribed exactly once.
                old.subscription.unsubscribe();
                return;
            }
        }
    }

    static final class State {
        final Subscription subscription;
        final boolean isUnsubscribed;

        State(boolean u, Subscription s) {
            this.isUnsubscribed = u;
            this.subscription = s;
        }

        State set(Subscription next) {
            return new State(isUnsubscribed, next);
        }

        State unsubscribe() {
            return new State(true, subscription);
        }
    }
}
