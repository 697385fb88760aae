package com.taobao.message.kit.chain.core;

import com.taobao.message.kit.chain.core.exceptions.Exceptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds a group of subscriptions and unsubscribes them together; its methods are thread-safe.
 */
public final class CompositeSubscription implements Subscription {

    /** Guarded by this. */
    private Set<Subscription> subscriptions;
    /** Guarded by this. */
    private volatile boolean unsubscribed;

    /**
     * Constructs an empty CompositeSubscription.
     */
    public CompositeSubscription() {
    }

    /**
     * Constructs a CompositeSubscription and populates it with the given {@link Subscription}s.
     *
     * @param subscriptions the CompositeSubscription's initial elements
     */
    public CompositeSubscription(Subscription ... subscriptions) {
        // The HashSet collapses duplicate arguments into one entry. Unlike add, this constructor
        // keeps entries that are already unsubscribed.
        this.subscriptions = new HashSet<Subscription>(Arrays.asList(subscriptions));
    }

    /**
     * Adds a new {@link Subscription} to this {@code CompositeSubscription} if the
     * {@code CompositeSubscription} is not yet unsubscribed.  If the {@code CompositeSubscription}
     * <em>is</em> unsubscribed, {@code add} will indicate this by explicitly unsubscribing the new
     * {@code Subscription} as well.
     *
     * @param s
     *            the {@link Subscription} to add
     *
     */
    public void add(Subscription s) {
        // A subscription that is already unsubscribed is dropped without being stored.
        if (s.isUnsubscribed()) {
            return;
        }
        // The volatile read avoids taking the lock once this composite is unsubscribed. The check
        // is repeated under the lock because unsubscribe may run in between.
        if (!unsubscribed) {
            synchronized (this) {
                if (!unsubscribed) {
                    // The set is created lazily; clear and unsubscribe set it back to null.
                    if (subscriptions == null) {
                        subscriptions = new HashSet<Subscription>(4);
                    }
                    subscriptions.add(s);
                    return;
                }
            }
        }
        // call after leaving the synchronized block so we're not holding a lock while executing this
        s.unsubscribe();
    }

    /**
     * Adds new {@link Subscription}s to this {@code CompositeSubscription} if the
     * {@code CompositeSubscription} is not yet unsubscribed.  If the <code>CompositeSubscription</code>
     * <em>is</em> unsubscribed, {@code addAll} will indicate this by explicitly unsubscribing the new
     * {@code Subscription}s as well.
     *
     * @param subscriptions
     *            the {@link Subscription}s to add
     */
    public void addAll(Subscription... subscriptions) {
        if (!unsubscribed) {
            synchronized (this) {
                if (!unsubscribed) {
                    if (this.subscriptions == null) {
                        this.subscriptions = new HashSet<Subscription>(subscriptions.length);
                    }
                    // Entries that are already unsubscribed are skipped. In the branch below,
                    // where this composite is unsubscribed, every argument is unsubscribed
                    // regardless of its state.
                    for (Subscription s : subscriptions) {
                        if (!s.isUnsubscribed()) {
                            this.subscriptions.add(s);
                        }
                    }
                    return;
                }
            }
        }
        // call after leaving the synchronized block so we're not holding a lock while executing this
        for (Subscription s : subscriptions) {
            s.unsubscribe();
        }
    }

    /**
     * Unsubscribes from and removes all {@link Subscription}s from this {@code CompositeSubscription}.
     */
    public void clear() {
        if (!unsubscribed) {
            Set<Subscription> toUnsubscribe = null;
            synchronized (this) {
                if (unsubscribed || subscriptions == null) {
                    return;
                }
                // The set is swapped out under the lock and unsubscribed outside it. This way
                // callbacks that call back into this composite never run while the lock is held.
                // Unlike unsubscribe, clear leaves the composite usable for later adds.
                toUnsubscribe = subscriptions;
                subscriptions = null;
            }

            unsubscribeFromAll(toUnsubscribe);
        }
    }

    /**
     * Indicates whether this {@code CompositeSubscription} has any {@link Subscription}s.
     *
     * @return {@code true} if this {@code CompositeSubscription} has any {@link Subscription}s, {@code false} otherwise
     */
    public boolean hasSubscriptions() {
        if (!unsubscribed) {
            synchronized (this) {
                return !unsubscribed && subscriptions != null && !subscriptions.isEmpty();
            }
        }
        return false;
    }

    /**
     * Indicates whether this {@link CompositeSubscription} is unsubscribed.
     *
     * @return {@code true} if this {@code CompositeSubscription} is unsubscribed, {@code false} otherwise
     * @see Subscription#isUnsubscribed()
     */
    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }

    /**
     * Removes a {@link Subscription} from this {@code CompositeSubscription}, and unsubscribes the
     * {@link Subscription}.
     *
     * @param s
     *            the {@link Subscription} to remove
     */
    public void remove(Subscription s) {
        if (!unsubscribed) {
            boolean unsubscribe = false;
            synchronized (this) {
                if (unsubscribed || subscriptions == null) {
                    return;
                }
                // Only a subscription that was actually present gets unsubscribed. Removing an
                // unknown one does nothing.
                unsubscribe = subscriptions.remove(s);
            }
            if (unsubscribe) {
                // if we removed successfully we then need to call unsubscribe on it (outside of the lock)
                s.unsubscribe();
            }
        }
    }

    /**
     * Unsubscribes any subscriptions that are currently part of this {@code CompositeSubscription} and remove
     * them from the {@code CompositeSubscription} so that the {@code CompositeSubscription} is empty and in an
     * unusable state.
     *
     * @see Subscription#unsubscribe()
     */
    @Override
    public void unsubscribe() {
        if (!unsubscribed) {
            Set<Subscription> toUnsubscribe;
            synchronized (this) {
                if (unsubscribed) {
                    return;
                }
                // The flag is set under the lock, so any add that acquires the lock afterwards
                // sees it and unsubscribes its own argument.
                unsubscribed = true;
                toUnsubscribe = subscriptions;
                subscriptions = null;
            }
            // we will only get here once
            unsubscribeFromAll(toUnsubscribe);
        }
    }

    /**
     * Every entry is attempted even if some of them throw. All failures are collected and handed
     * to Exceptions.throwIfAny after the loop.
     */
    private static void unsubscribeFromAll(Collection<Subscription> subscriptions) {
        if (subscriptions == null) {
            return;
        }
        List<Throwable> es = null;
        for (Subscription s : subscriptions) {
            try {
                s.unsubscribe();
            } catch (Throwable e) {
                if (es == null) {
                    es = new ArrayList<Throwable>();
                }
                es.add(e);
            }
        }
        Exceptions.throwIfAny(es);
    }
}
