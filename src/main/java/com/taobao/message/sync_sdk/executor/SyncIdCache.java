/*
 * Remembers up to 500 recently added sync ids in an LRU cache; the stored value is one shared
 * placeholder, so only whether a key is present matters.
 */
package com.taobao.message.sync_sdk.executor;

import android.util.LruCache;

/*不加锁的syncId缓存*/
public class SyncIdCache {

    private static Object EMPTY_OBJECT = new Object();

    private LruCache<Long, Object> syncIdLruCache = new LruCache<Long, Object>(500);

    public void addSyncId(long syncId){
        syncIdLruCache.put(syncId, EMPTY_OBJECT);
    }

    public boolean isContainsInCache(long syncId){
        return syncIdLruCache.get(syncId) != null ? true : false;
    }
}
