package com.taobao.message.kit.cache;

import android.support.annotation.NonNull;

import com.taobao.message.kit.util.TimeStamp;

import java.io.Serializable;

/**
 * A named in-memory cache holding at most mMaxCount entries; an entry that tracks its creation
 * time counts as gone once it is older than its time to live.
 */
public abstract class Cache<K, V> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected final String mName;
    protected final int mMaxCount;
    protected final long mTTL;

    public Cache(String name, int maxCount) {
        this(name, maxCount, -1L);
    }

    public Cache(String name, int maxCount, long ttl) {
        this.mName = name;
        this.mMaxCount = maxCount;
        this.mTTL = ttl;
    }

    public String getName() {
        return mName;
    }

    public abstract void clear();

    public abstract V get(@NonNull K key);

    /** The entry as stored, whatever its age. */
    public V getIgnoreState(@NonNull K key) {
        return get(key);
    }

    public abstract void put(@NonNull K key, @NonNull V value);

    /**
     * Writes this cache's entries to disk (for the caches CacheManager keeps).
     */
    public void commit() {
        CacheManager.getInstance().commit(mName);
    }

    /** Whether something created at createdTime has outlived ttl (ttl of 0 or less never expires). */
    protected boolean isTimeInvalid(long createdTime, long ttl) {
        return ttl > 0 && TimeStamp.getCurrentTimeStamp() - createdTime > ttl;
    }

    /** Tells a Clearable value that it leaves the cache. */
    public static void ifClearable(Object value) {
        if (value instanceof Clearable) {
            ((Clearable) value).onClear();
        }
    }

    /** A value that knows when it was created and how long it stays valid. */
    public interface TimeTrackable {
        long created();

        long getTTL();
    }
}
