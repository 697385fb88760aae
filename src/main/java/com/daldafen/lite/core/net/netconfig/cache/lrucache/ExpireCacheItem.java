/*
 * Wraps a cached value with the elapsedRealtime of its last write and an optional lifetime in
 * milliseconds. Reads return null once that lifetime has passed. A lifetime of zero or less,
 * including the default -1, never expires, and every write restarts the clock.
 */
package com.daldafen.lite.core.net.netconfig.cache.lrucache;

import android.os.SystemClock;

import java.io.Serializable;

public class ExpireCacheItem<V> implements Serializable {
    private V value;
    private long lastModifyTime;
    private long expireTime;

    public ExpireCacheItem(V v) {
        this.value = v;
        this.lastModifyTime = SystemClock.elapsedRealtime();
        this.expireTime = -1;
    }

    public V getValue() {
        // Written at 10000 with a lifetime of 5000, a read at 15000 still returns the value, while
        // a read at 15001 returns null.
        if (expireTime <= 0 || SystemClock.elapsedRealtime() - lastModifyTime <= expireTime) {
            return value;
        }
        return null;
    }

    public V setValue(V v) {
        V old = this.value;
        this.value = v;
        this.lastModifyTime = SystemClock.elapsedRealtime();
        return old;
    }

    public V setValue(V v, long expireTime) {
        V old = this.value;
        this.value = v;
        this.expireTime = expireTime;
        this.lastModifyTime = SystemClock.elapsedRealtime();
        return old;
    }

    public ExpireCacheItem(V v, long expireTime) {
        this.value = v;
        this.lastModifyTime = SystemClock.elapsedRealtime();
        this.expireTime = expireTime;
    }

    /**
     * Judges age against the given lifetime instead of the stored one, and the value itself stays
     * in place.
     */
    public V getValue(long expireTime) {
        if (expireTime <= 0 || SystemClock.elapsedRealtime() - lastModifyTime <= expireTime) {
            return value;
        }
        return null;
    }
}
