/*
 * Pools AtomicRefCounted objects up to maxSize. acquire reuses the most recently recycled object
 * or allocates a new one with this recycler attached, so each final release returns the object to
 * the pool. The callback fires, outside the lock, whenever the pool goes from empty to non-empty.
 */
package com.taobao.taopai.ref;

import java.util.ArrayList;

public class ObjectRecycler<T, R extends AtomicRefCounted<T>>
    implements AtomicRefCounted.Recycler<T>
{
    public interface OnObjectRecycledCallback
    {
        void onObjectRecycled(ObjectRecycler<?, ?> recycler);
    }

    private final OnObjectRecycledCallback callback;

    private final Allocator<T, R> allocator;

    private final ArrayList<R> pool = new ArrayList<>();

    private int allocatedCount;

    private final int maxSize;

    public interface Allocator<T, R extends AtomicRefCounted<T>>
    {
        R allocateObject(AtomicRefCounted.Recycler<T> recycler);
    }

    public ObjectRecycler(int maxSize, Allocator<T, R> allocator, OnObjectRecycledCallback onObjectRecycledCallback) {
        this.maxSize = maxSize;
        this.allocator = allocator;
        this.callback = onObjectRecycledCallback;
    }

    /**
     * Returns null when the pool is empty and maxSize objects already exist. A pooled object's
     * release left its count at 0, so retain brings it back to 1. Example: with maxSize 2, a third
     * acquire returns null until one object is released.
     */
    public synchronized R acquire() {
        R object;
        if (!pool.isEmpty()) {
            int index = pool.size() - 1;
            object = pool.remove(index);
            object.retain();
        }
        else if (allocatedCount < maxSize) {
            object = allocator.allocateObject(this);
            allocatedCount += 1;
        }
        else {
            object = null;
        }
        return object;
    }

    @Override
    public void recycle(AtomicRefCounted<T> obj, int count) {
        boolean notify;
        synchronized (this) {
            // A negative count comes from releasing an already recycled object; returning here
            // keeps it from entering the pool twice.
            if (count < 0) {
                // can this happen ?
                return;
            }
            notify = pool.isEmpty();
            pool.add((R) obj);
        }
        // Notifies only on the empty-to-non-empty transition, and after leaving the synchronized
        // block.
        if (notify) {
            callback.onObjectRecycled(this);
        }
    }
}
