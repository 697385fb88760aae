/*
 * Static pass-through to the storage adapter from AdapterFactory: get hands its result to the
 * listener, while put returns the adapter's boolean directly.
 */
package com.taobao.tao.flexbox.layoutmanager.util;

import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterFactory;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IStorage;

/**
 * The engine's key-value storage, through the host's storage adapter.
 */
public class TNodeStorage {
    public static void get(String key, IStorage.OnGetListener listener) {
        AdapterFactory.getInstance().getStorage().getCache(key, listener);
    }

    public static boolean put(String key, Object value) {
        return AdapterFactory.getInstance().getStorage().putCache(key, value);
    }
}
