/*
 * Shared log-tag prefix; the bridge and the cache append their own suffixes to it.
 */
package com.alibaba.triver.kit.alibaba.prefetch.dataprefetch;

public class TriverDataPrefetchConstants {

    public static final String TAG = "TDataPrefetch.";
}
