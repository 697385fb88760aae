/*
 * Reference-counts a shared value and hands itself to a Recycler once the count drops to zero or
 * below; get returns the value whatever the count.
 */
package com.taobao.taopai.ref;

import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Provider;

public class AtomicRefCounted<T>
    implements Provider<T>
{
    /**
     * Receives the object and its count after the decrement: 0 for a normal last release, negative
     * after an extra release.
     */
    public interface Recycler<T>
    {
        void recycle(AtomicRefCounted<T> observable, int count);
    }

    private final T value;

    private final Recycler<T> recycler;

    private final AtomicInteger refCount;

    public AtomicRefCounted(T value, Recycler<T> recycler) {
        this(value, recycler, 1);
    }

    public AtomicRefCounted(T value, Recycler<T> recycler, int initialCount) {
        this.value = value;
        this.recycler = recycler;
        this.refCount = new AtomicInteger(initialCount);
    }

    public final AtomicRefCounted<T> retain() {
        refCount.incrementAndGet();
        return this;
    }

    /**
     * Example: a new instance starts at 1 and retain raises it to 2. The second release reaches 0
     * and calls recycle(this, 0); a further release calls it again with -1.
     */
    public final void release() {
        int left = refCount.decrementAndGet();
        if (left <= 0) {
            recycler.recycle(this, left);
        }
    }

    @Override
    public final T get() {
        return value;
    }
}
