/*
 * Process-wide LRU store of license lists keyed by app key; each lookup also refreshes that
 * entry's recency.
 */
package com.taobao.windmill.bundle.wopc.core;

import android.util.LruCache;

import com.taobao.windmill.bundle.wopc.model.LicenseList;

public class LicenseListCache {

    /**
     * With no sizeOf override each entry counts as 1, so this cap is 2097152 entries, not bytes.
     */
    private static LruCache<String, LicenseList> mLicenseListCache = new LruCache<String, LicenseList>(2097152);

    public static void add(String appKey, LicenseList list) {
        mLicenseListCache.put(appKey, list);
    }

    public static boolean containsLicenseList(String appKey) {
        return mLicenseListCache.get(appKey) != null;
    }

    public static LicenseList get(String appKey) {
        return mLicenseListCache.get(appKey);
    }

}
