/*
 * Holds prefetch results by string key in a HashMap behind get and put. put replaces any earlier
 * result for the same key, get returns null for an unknown key, and neither method synchronizes
 * access.
 */
package com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.cloud;

import com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.TriverDataPrefetchResult;

import java.io.Serializable;
import java.util.HashMap;

public class TriverDataPrefetchResultMap implements Serializable {

    private final HashMap<String, TriverDataPrefetchResult> dataMap = new HashMap<>();

    public TriverDataPrefetchResult get(String key) {
        return dataMap.get(key);
    }

    public void put(String key, TriverDataPrefetchResult triverDataPrefetchResult) {
        dataMap.put(key, triverDataPrefetchResult);
    }
}
