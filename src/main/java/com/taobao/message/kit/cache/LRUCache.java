/*
 * Keeps a bounded cache in an access-ordered LinkedHashMap, where each get or put moves its key to
 * the most recent end. When a put pushes the size past mMaxCount, the least recently used entry is
 * passed to Cache.ifClearable and then dropped. On get, TimeTrackable values are checked against
 * their creation time and TTL, and expired ones are removed the same way. Map access in get, put
 * and clear holds the instance's monitor, because access order changes the map even on reads.
 */
package com.taobao.message.kit.cache;

import android.support.annotation.NonNull;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.LinkedHashMap;
import java.util.Map;

public class LRUCache<K, V> extends Cache<K, V> {

    private static final String TAG = "LRUCache";
    private static final long serialVersionUID = 1L;
    /**
     * Access-ordered, so a plain get also reorders entries.
     */
    private LinkedHashMap<K, V> cache;

    public LRUCache(String name, int maxCount) {
        this(name, maxCount, -1L);
    }

    public LRUCache(String name, int maxCount, long ttl) {
        super(name, maxCount, ttl);
        //实例化LinkedHashMap
        cache = new LinkedHashMap<K, V>(mMaxCount, 0.75f, true) {

            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {

                if (size() > mMaxCount) {
                    if (Env.isDebug() && MessageLog.isDebug()) {
                        MessageLog.d(TAG, "kill: " + eldest.getValue());
                    }
                    Cache.ifClearable(eldest.getValue());
                }

                // LinkedHashMap calls this after each insertion and removes eldest when it returns
                // true; with mMaxCount 2, putting a third distinct key makes the size 3, so the
                // least recently used entry is cleared and the size drops back to 2.
                return size() > mMaxCount;
            }
        };

    }

    @Override
    public void clear() {
        synchronized (this) {
            for (Map.Entry<K, V> entry : cache.entrySet()) {
                Cache.ifClearable(entry.getValue());
            }
            cache.clear();
        }
        if (Env.isDebug()) {
            MessageLog.d(TAG, "Cache: count = " + cache.entrySet().size() + " maxCount = " + mMaxCount);
        }
    }

    @Override
    public V get(@NonNull K key) {

        synchronized (this) {
            V v = cache.get(key);

            if (v instanceof TimeTrackable) {
                TimeTrackable trackable = (TimeTrackable) v;
                if (isTimeInvalid(trackable.created(), trackable.getTTL())) {
                    // The expired value is removed and cleared instead of being returned, so this
                    // and later gets for the key yield null.
                    Cache.ifClearable(cache.remove(key));
                    return null;
                }
            }

            return v;
        }
    }

    @Override
    public V getIgnoreState(@NonNull K key) {
        synchronized (this) {
            // Skips the TTL check, so an expired value can still come back, though the entry still
            // moves to the most recent end.
            V v = cache.get(key);
            return v;
        }
    }

    @Override
    public void put(@NonNull K key, @NonNull V value) {
        synchronized (this) {
            cache.put(key, value);
        }
        if (Env.isDebug()) {
            MessageLog.d(TAG,
                         "version: 1, " + "Cache: count = " + cache.entrySet().size() + " maxCount = " + mMaxCount);
        }
    }

}
