/*
 * Keeps byte arrays keyed by a URL string in one shared instance, holding each through a
 * SoftReference so the garbage collector may reclaim the bytes under memory pressure; callers put
 * data after obtaining it and treat a null get as a miss.
 */
package com.alibaba.ariver.commonability.map.app.core;

import android.text.TextUtils;
import android.util.LruCache;

import java.lang.ref.SoftReference;

public class BinaryCache {
    public static final BinaryCache INSTANCE = new BinaryCache();

    private LruCache<String, SoftReference<byte[]>> mWebCache;

    private BinaryCache() {
        // LruCache counts every entry as size 1 by default, so this keeps at most 20 URLs and
        // evicts the least recently used one on overflow.
        mWebCache = new LruCache<String, SoftReference<byte[]>>(20);
    }

    public byte[] getCacheOfWeb(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        SoftReference<byte[]> softReference = mWebCache.get(url);
        if (softReference != null) {
            // A hit can still return null once the collector has cleared the soft reference.
            return softReference.get();
        }

        return null;
    }

    public void putCacheOfWeb(String url, byte[] data) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        mWebCache.put(url, new SoftReference<>(data));
    }
}
