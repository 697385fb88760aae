/*
 * Wraps a cached value with its creation time and a TTL for the cache's expiry check. On clearing,
 * it drops the value and deletes the local file at path if one is set.
 */
package com.taobao.message.kit.cache;

import android.text.TextUtils;

import com.taobao.message.kit.util.TimeStamp;

import java.io.File;

public class MemCacheObject<C> implements Cache.TimeTrackable, Clearable {


    private static final long serialVersionUID = -3460131285240053548L;
    private C content;
    /**
     * 存放对应的本地路径
     */
    private String path;
    /**
     * 创建时间
     */
    private long created;

    /**
     * Stays at Long.MAX_VALUE until setTTL is called.
     */
    private long ttl = Long.MAX_VALUE;

    public MemCacheObject(C content) {
        this.content = content;
        created = TimeStamp.getCurrentTimeStamp();
    }


    @Override
    public long created() {
        return created;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) { return true; }

        if (null == o) { return false; }

        Class clazz = o.getClass();
        // Needs an exact class match, so subclasses never compare equal, and equality rests on
        // content alone, not path, created or ttl.
        if (MemCacheObject.class != clazz) { return false; }

        MemCacheObject mco = (MemCacheObject) o;

            return !(content != null ? !content.equals(mco.content) : mco.content != null);
    }

    public C getContent() {
        return getMemContent();
    }

    public C getMemContent() {
        return content;
    }

    @Override
    public long getTTL() {
        return ttl;
    }

    @Override
    public void onClear() {
        // Content is nulled first, so the value is released even when no path is set.
        content = null;
        if (TextUtils.isEmpty(path)) {
            return;
        }

        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
    }


    public void setTTL(long ttl) {
        this.ttl = ttl;
    }
}
