/*
 * Outcome of one image load, built from the URL alone for a failure, from a bitmap after a plugin
 * load, or from cached data after a cache hit. success is true only when the bitmap or cache data
 * is non-null, and width and height are copied from it. The latter two constructors start cacheId
 * at -1, which TinyImageCache.putGroup treats as not yet cached.
 */
package com.alibaba.mobile.tinycanvas.plugin;

import android.graphics.Bitmap;

import com.alibaba.mobile.tinycanvas.misc.TinyImageCacheData;

public class TinyImageLoadResult {
    public String url;
    public Bitmap bitmap;
    public int    cacheId;
    public int    width;
    public int    height;
    public boolean success;

    public TinyImageLoadResult(String url) {
        success = false;
        this.url = url;
    }

    public TinyImageLoadResult(String url, Bitmap bitmap) {
        this.url = url;
        this.bitmap = bitmap;
        this.cacheId = -1;
        this.success = false;
        if (bitmap != null) {
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
            this.success = true;
        }
    }

    public TinyImageLoadResult(String url, TinyImageCacheData cache) {
        this.cacheId = -1;
        this.url = url;
        this.success = false;
        if (cache != null) {
            this.cacheId = cache.id;
            this.width = cache.width;
            this.height = cache.height;
            this.success = true;
        }
    }
}
