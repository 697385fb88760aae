/*
 * Keeps an unbounded cache in a ConcurrentHashMap, where get and put go straight to the map
 * without locking. Clear takes the instance monitor, calls onClear on each Clearable value and
 * then empties the map. Nothing here evicts entries or checks TTL, so entries stay until clear is
 * called.
 */
package com.taobao.message.kit.cache;

import android.support.annotation.NonNull;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QuickCache<K, V> extends Cache<K, V> {

    private static final String TAG = "QuickCache";
    private static final long serialVersionUID = 1L;
    @NonNull
    private Map<K, V> mCache;

    public QuickCache(String name) {
        // Integer.MAX_VALUE serves as the count bound because no code here ever evicts.
        super(name, Integer.MAX_VALUE);
        mCache = new ConcurrentHashMap<K, V>();
    }

    @Override
    public void clear() {
        synchronized (this) {
            for (Map.Entry<K, V> entry : mCache.entrySet()) {
                if (entry.getValue() instanceof Clearable) {
                    ((Clearable) entry.getValue()).onClear();
                }
            }
            mCache.clear();
        }
        if (Env.isDebug()) {
            MessageLog.d(TAG, "Cache: count = " + mCache.entrySet().size() + " maxCount = " + mMaxCount);
        }
    }

    @Override
    public V get(@NonNull K key) {
        return mCache.get(key);
    }

    @Override
    public void put(@NonNull K key, @NonNull V value) {
        // ConcurrentHashMap throws on a null key or value.
        mCache.put(key, value);
        if (Env.isDebug()) {
            MessageLog.d(TAG, "Cache: count = " + mCache.entrySet().size() + " maxCount = " + mMaxCount);
        }
    }

}
