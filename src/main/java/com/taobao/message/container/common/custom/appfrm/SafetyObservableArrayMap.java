package com.taobao.message.container.common.custom.appfrm;

import android.databinding.ObservableArrayMap;

/**
 * An observable map that may be written and read from several threads.
 */
public class SafetyObservableArrayMap<K, V> extends ObservableArrayMap<K, V> {

    @Override
    public synchronized V put(K k, V v) {
        return super.put(k, v);
    }

    @Override
    public synchronized V get(Object key) {
        return super.get(key);
    }

    @Override
    public synchronized V remove(Object key) {
        return super.remove(key);
    }

    @Override
    public synchronized void clear() {
        super.clear();
    }
}
