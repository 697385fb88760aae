/*
 * Keeps prefetched results in memory and lets readers wait for a fetch that is still in progress.
 * Waiting works only if setCacheStatus(key, true) is called before the fetch starts; saveCache
 * then stores the item and calls setCacheStatus(key, false), which removes the key's latch and
 * counts it down. getCacheSync waits on that latch for up to the given milliseconds, then reads
 * dataCache and applies the item's reuse and expiry rules. Both maps are ConcurrentHashMaps shared
 * by all callers through the singleton.
 */
package com.alibaba.triver.kit.alibaba.prefetch.dataprefetch;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TriverDataPrefetchCache {

    private static final String TAG = TriverDataPrefetchConstants.TAG + "Cache";

    private static final long DEFAULT_TIMEOUT = 30;


    /**
     * volatile is needed for double-checked locking, so other threads never see a reference to a
     * partly built instance.
     */
    private static volatile TriverDataPrefetchCache instance = null;

    /**
     * 单例获取
     */
    public static TriverDataPrefetchCache getInstance() {
        if (instance == null) {
            synchronized (TriverDataPrefetchCache.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from creating two instances.
                if (instance == null) {
                    instance = new TriverDataPrefetchCache();
                }
            }
        }
        return instance;
    }

    // 正在加载的缓存 key 及其等待锁
    private Map<String, CountDownLatch> loadingSet = new ConcurrentHashMap<>();
    /**
     * Saved results by key; an entry leaves when a non-reusable item is read once or a reusable
     * one is found expired.
     */
    private Map<String, CacheItem> dataCache = new ConcurrentHashMap<>();

    /**
     * 阻塞取缓存
     *
     * @param cacheKey 缓存 key
     * @param timeout  最大阻塞时间，单位 毫秒
     */
    public CacheResult getCacheSync(String cacheKey, int timeout) {
        RVLogger.d(TAG, "getCacheSync() called with: cacheKey = [" + cacheKey + "] with timeout = " + timeout);
        CacheResult result = new CacheResult();
        // The latch is read once; if loading has already finished it is null and the read goes
        // straight to the cache.
        CountDownLatch latch = loadingSet.get(cacheKey);
        if (latch != null) {
            try {
                // await returns false if the latch was not counted down in time: with timeout 3000
                // and a fetch finishing after 5 s, the reader gets ERROR_TIMEOUT.
                boolean bGet = latch.await(timeout, TimeUnit.MILLISECONDS);
                if (!bGet) {
                    RVLogger.e(TAG, "getCacheSync fail time out");
                    result.success = false;
                    result.errorCode = CacheResult.ERROR_TIMEOUT;
                    return result;
                }
            } catch (InterruptedException e) {
                // An interrupt is only logged and the read continues, so the caller may get
                // ERROR_EMPTY for a fetch that has not finished.
                RVLogger.e(TAG, "getCacheSync InterruptedException", e);
            }
        }

        CacheItem item = dataCache.get(cacheKey);
        if (item != null) {

            // Reusable items stay in the cache for repeated reads until they expire.
            if (item.reusable) {

                // validTime is in seconds and startTime in milliseconds: with validTime 60 saved
                // at T, a read at T+60001 ms expires it, and validTime 0 or less never expires.
                if (item.validTime > 0 && System.currentTimeMillis() - item.startTime > item.validTime * 1000) {
                    // Removing the expired entry means later reads of this key get ERROR_EMPTY
                    // rather than ERROR_INVALID.
                    dataCache.remove(cacheKey);
                    result.success = false;
                    result.errorCode = CacheResult.ERROR_INVALID;
                    RVLogger.d(TAG, "getCacheSync fail invalid end = [" + cacheKey + "]");
                    return result;

                } else {
                    result.success = true;
                    result.item = item.object;
                    RVLogger.d(TAG, "getCacheSync success end = [" + cacheKey + "]");
                    return result;
                }

            } else {
                // A non-reusable item is consumed by its first successful read; a later read of
                // the key gets ERROR_EMPTY.
                dataCache.remove(cacheKey);
                result.success = true;
                result.item = item.object;
                RVLogger.d(TAG, "getCacheSync success end = [" + cacheKey + "]");
                return result;
            }

        } else {
            result.success = false;
            result.errorCode = CacheResult.ERROR_EMPTY;
            RVLogger.d(TAG, "getCacheSync fail empty end = [" + cacheKey + "]");
            return result;
        }
    }

    /**
     * 判断缓存是否正在加载
     *
     * @param cacheKey 缓存key
     */
    public boolean isCacheLoading(String cacheKey) {
        // True from setCacheStatus(key, true) until saveCache or setCacheStatus(key, false)
        // releases the key.
        return loadingSet.containsKey(cacheKey);
    }

    /**
     * 保存缓存
     *
     * @param cacheKey       缓存key
     * @param reusableCache  缓存是否可复用
     * @param expireInterval 缓存过期时间 单位s
     * @param result         返回结果
     */
    public void saveCache(String cacheKey, boolean reusableCache, long expireInterval, TriverDataPrefetchResult result) {
        RVLogger.d(TAG, "saveCache() called with: cacheKey = [" + cacheKey + "], reusable = [" + reusableCache + "], timeout = [" + expireInterval + "]");
        CacheItem item = new CacheItem();
        item.object = result;
        item.reusable = reusableCache;
        item.validTime = expireInterval;
        // startTime is taken at save time, so expiry counts from when the result arrived, not from
        // when loading began.
        item.startTime = System.currentTimeMillis();
        dataCache.put(cacheKey, item);
        // Loading status is cleared only after the put, so woken waiters find the item already
        // stored.
        setCacheStatus(cacheKey, false);
    }

    /**
     * 设置缓存状态 true表示开始加载 false 表示停止加载
     *
     * @param cacheKey  缓存key
     * @param isLoading 是否正在加载
     */
    public void setCacheStatus(String cacheKey, boolean isLoading) {
        RVLogger.d(TAG, "setCacheStatus() called with: cacheKey = [" + cacheKey + "], isLoading = [" + isLoading + "]");
        if (isLoading) {
            // A fresh single-count latch per load; readers block on it until it is released.
            loadingSet.put(cacheKey, new CountDownLatch(1));
        } else {
            // Removing before counting down means readers arriving later skip the wait; a key that
            // was never marked as loading has no latch and is ignored.
            CountDownLatch countDownLatch = loadingSet.remove(cacheKey);
            if (countDownLatch != null) {
                countDownLatch.countDown();
            }
        }
    }

    static class CacheItem {
        public boolean reusable;
        public long startTime;
        /**
         * Expiry in seconds, checked only for reusable items; 0 or less means the item never
         * expires.
         */
        public long validTime;
        public TriverDataPrefetchResult object;
    }

    /**
     * Outcome of getCacheSync: on success, item holds the stored TriverDataPrefetchResult, which
     * may be null; otherwise errorCode is one of the three constants below.
     */
    public static class CacheResult {
        boolean success = false;
        public static final int ERROR_INVALID = 1;
        public static final int ERROR_EMPTY = 2;
        public static final int ERROR_TIMEOUT = 3;
        /**
         * Stays 0 on success.
         */
        int errorCode = 0;
        Object item = null;
    }
}
