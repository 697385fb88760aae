/*
 * Process-wide cache of classes by name, held in one static ConcurrentHashMap behind a lazily
 * created singleton. Empty or null names are ignored by put and give null from get, and preload
 * starts a servicehub lookup for each name.
 */
package com.taobao.message.container.dynamic;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * class pool
 */
public class ClassPool {
    /**
     * Static, so removeAll clears it for every user of the singleton.
     */
    private static final ConcurrentHashMap<String, Class> mClassByName = new ConcurrentHashMap<>();

    private static class SingletonHolder {
        private static ClassPool instance = new ClassPool();
    }

    public static ClassPool instance() {
        return ClassPool.SingletonHolder.instance;
    }

    public Class get(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return mClassByName.get(name);
    }

    public void preload(Context context, String... interfaceNames) {
        for (String interfaceName : interfaceNames) {
            BaseAsyncFactory.loadClassAsync(context, interfaceName, "servicehub");
        }
    }

    public void put(String name, Class value) {
        if (!TextUtils.isEmpty(name)) {
            mClassByName.put(name, value);
        }
    }

    public void removeAll() {
        mClassByName.clear();
    }

    private ClassPool() {
    }
}
