/*
 * Stores and reads objects in the "layoutmanager_cache" cache. Any exception is swallowed, so a
 * write reports false and a read returns null.
 */
package com.taobao.android.layoutmanager.container;

import android.text.TextUtils;

import com.taobao.alivfssdk.cache.AVFSCacheManager;

public class PageCache {
    public static boolean putObject(String key, Object data) {
        try {
            return AVFSCacheManager.a().a(
                    "layoutmanager_cache").a().setObjectForKey(key, data);
        } catch(Exception e) {}
        return false;
    }

    /**
     * An empty or null key returns null without touching the cache. Reads pass this class's class
     * loader, while writes do not.
     */
    public static Object getObject(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        } else {
            try {
                return AVFSCacheManager.a().a("layoutmanager_cache").a(PageCache.class.getClassLoader()).a().objectForKey(key);
            } catch (Exception e) {}
            return null;
        }
    }

}
