/*
 * Holds bitmaps keyed by a URL string in one shared instance, each behind a SoftReference so
 * memory can be reclaimed, and hands back only bitmaps that are still alive and not recycled.
 */
package com.alibaba.ariver.commonability.map.app.core;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import java.lang.ref.SoftReference;

public class BitmapCache {
    public static final BitmapCache INSTANCE = new BitmapCache();

    private LruCache<String, SoftReference<Bitmap>> mWebCache;

    private BitmapCache() {
        // Default entry size is 1, so this caps the cache at 50 URLs, least recently used evicted
        // first.
        mWebCache = new LruCache<String, SoftReference<Bitmap>>(50);
    }

    public Bitmap getCacheOfWeb(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        SoftReference<Bitmap> softReference = mWebCache.get(url);
        Bitmap bitmap = softReference != null ? softReference.get() : null;
        // A cleared reference or a recycled bitmap, which can no longer be drawn, is reported as a
        // miss.
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        return null;
    }

    public void putCacheOfWeb(String url, Bitmap bitmap) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        mWebCache.put(url, new SoftReference<>(bitmap));
    }
}
