package com.taobao.message.container.common.custom.appfrm;

import android.databinding.ObservableMap;

/**
 * One change of an observable map: the map and the key that changed.
 */
public class MapChangedEvent<K, V> {

    private final ObservableMap<K, V> map;
    private final K key;

    public MapChangedEvent(ObservableMap<K, V> map, K key) {
        this.map = map;
        this.key = key;
    }

    public ObservableMap<K, V> getMap() {
        return map;
    }

    public K getKey() {
        return key;
    }
}
