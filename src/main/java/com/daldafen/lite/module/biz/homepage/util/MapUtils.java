/*
 * Holds the map's own lock during lookup and insert, so callers of this method create one value
 * per key. A null result is stored and rebuilt on the next call.
 */
package com.daldafen.lite.module.biz.homepage.util;

import java.util.Map;

/**
 * 取缓存中的值，没有时用creator创建并放入
 */
public final class MapUtils {

    public interface Creator<V> {
        V create();
    }

    public static <K, V> V getOrCreate(Map<K, V> map, K key, Creator<V> creator) {
        synchronized (map) {
            V value = map.get(key);
            if (value == null) {
                value = creator.create();
                map.put(key, value);
            }
            return value;
        }
    }
}
