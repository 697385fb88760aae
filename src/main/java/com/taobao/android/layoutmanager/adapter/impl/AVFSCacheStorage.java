/*
 * Implements IStorage on top of the AVFS cache manager. Writes are queued on AsyncTask's executor
 * and report success as soon as they are queued. Reads run on the caller's thread and return null
 * on any exception. The listener overload calls back synchronously with that same read result.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import android.os.AsyncTask;

import com.taobao.alivfssdk.cache.AVFSCacheManager;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IStorage;

public class AVFSCacheStorage implements IStorage {
    @Override
    public boolean putCache(final String key, final Object value) {
        try {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    AVFSCacheManager.a().a("tnode_cache").a().setObjectForKey(key, value);
                }
            });
            // true only means the write was scheduled; whatever happens inside the task is not
            // reflected here.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public Object getCache(String key) {
        try {
            return AVFSCacheManager.a().a("tnode_cache").a(AVFSCacheManager.class.getClassLoader()).a().objectForKey(key);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void getCache(String key, OnGetListener onGetListener) {
        onGetListener.onGet(getCache(key));
    }
}
