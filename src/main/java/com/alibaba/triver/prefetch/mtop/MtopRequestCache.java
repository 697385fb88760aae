/*
 * Keeps the latest prefetched response per api in memory and serves it to later requests only when
 * api, version and parameters match. cacheRequest stores text together with its request and a
 * lifetime; getRequestCache first waits briefly for an in-flight prefetch of the same request,
 * then checks age and parameters. startPrefetchRequest and endPrefetchRequest bracket a prefetch
 * with a per-api lock, and readers use that lock only to wait. All state is static and shared by
 * every caller.
 */
package com.alibaba.triver.prefetch.mtop;

import android.text.TextUtils;
import android.util.LruCache;
import android.util.Pair;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.orange.TROrangeController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class MtopRequestCache {

    public static final String TAG = "MtopRequestCache";

    /**
     * One task per api; its lock is held while the prefetch for that api is running so matching
     * readers can wait for the result.
     */
    private static ConcurrentHashMap<String, PrefetchTask> prefetchRequest = new ConcurrentHashMap<String, PrefetchTask>();

    /**
     * Keyed by api alone, so a newer response for the same api replaces the older one whatever its
     * parameters; at most 20 apis are kept, least recently used first out.
     */
    private static LruCache<String, Pair<RequestParams, String>> cacheMap = new LruCache<String, Pair<RequestParams, String>>(20);

    /**
     * Pair of (allowed lifetime ms, time stored ms) per api; a missing pair makes isMtopCacheValid
     * treat the entry as expired.
     */
    private static LruCache<String, Pair<Long, Long>> timeMap = new LruCache<String, Pair<Long, Long>>(20);

    /**
     * Requests without an api and null data are ignored; the timeout is capped by
     * getValidCacheTime before it is stored.
     */
    public static void cacheRequest(RequestParams requestParams, String data, long timeout) {
        if (requestParams == null || requestParams.api == null || data == null) {
            return;
        }
        Pair<RequestParams, String> cacheData = new Pair<RequestParams, String>(requestParams, data);
        cacheMap.put(requestParams.api, cacheData);
        Pair<Long, Long> timeData = new Pair<Long, Long>(getValidCacheTime(timeout), System.currentTimeMillis());
        timeMap.put(requestParams.api, timeData);
    }

    /**
     * Treats two strings as equal when identical, or when both parse as JSON objects whose
     * non-empty, non-ignored keys match and whose values compare equal by the same rule. Example
     * with ignore ["t"]: {"a":1,"t":5} and {"a":1,"t":9} both reduce to {a:"1"}, and "1" equals
     * "1", so true. Differing values that are not JSON objects, such as "1" and "2", fail to parse
     * and give false.
     */
    private static boolean compareJsonStr(String jsonStr1, String jsonStr2, List<String> ignoreParams) {
        if (jsonStr1 == null && jsonStr2 == null) {
            return true;
        }

        if (jsonStr1 == null) {
            return false;
        }

        if (jsonStr2 == null) {
            return false;
        }

        if (jsonStr1.equals(jsonStr2)) {
            return true;
        }

        try {
            JSONObject jsonObject1 = JSON.parseObject(jsonStr1);
            JSONObject jsonObject2 = JSON.parseObject(jsonStr2);

            Map<String, String> map1 = new HashMap<String, String>();
            Map<String, String> map2 = new HashMap<String, String>();

            for (String key : jsonObject1.keySet()) {
                if (!TextUtils.isEmpty(key) && (ignoreParams == null || !ignoreParams.contains(key))) {
                    map1.put(key, jsonObject1.getString(key));
                }
            }

            for (String key : jsonObject2.keySet()) {
                if (!TextUtils.isEmpty(key) && (ignoreParams == null || !ignoreParams.contains(key))) {
                    map2.put(key, jsonObject2.getString(key));
                }
            }

            // After the size check only map1's keys are walked; a key absent from map2 yields null
            // there, which compares unequal.
            if (map1.size() != map2.size()) {
                return false;
            }

            for (String key : map1.keySet()) {
                if (!TextUtils.isEmpty(key) && !compareJsonStr(map1.get(key), map2.get(key), ignoreParams)) {
                    return false;
                }
            }
            return true;
        } catch (Throwable e) {
        }

        return false;
    }

    /**
     * Holds the parameters the prefetch started with, so a reader can tell whether the running
     * prefetch is for its own request.
     */
    private static class PrefetchTask {

        private final ReentrantLock lock;
        private final RequestParams taskParams;

        PrefetchTask(RequestParams taskParams) {
            this.taskParams = taskParams;
            this.lock = new ReentrantLock();
        }
    }


    /**
     * Must follow startPrefetchRequest for the same api to release waiting readers; removing the
     * task means the next start creates a fresh one.
     */
    public static void endPrefetchRequest(String api) {

        PrefetchTask task = prefetchRequest.remove(api);
        if (task != null && task.lock.isLocked()) {
            task.lock.unlock();
            RVLogger.d(TAG, "end prefetch unlock!");
        }
    }

    /**
     * Returns at once when no prefetch for this api is running or its parameters differ. Otherwise
     * blocks up to 3 s for the lock and releases it immediately, using it only as a wait; a
     * timeout or interrupt simply continues to the cache lookup.
     */
    private static void waitPrefetchRequest(String api, String version, Map<String, String> requestParams) {
        PrefetchTask task = prefetchRequest.get(api);
        if (task == null || !task.lock.isLocked()) {
            return;
        }

        if (isSame(api, version, requestParams, task.taskParams, null)) {
            try {
                RVLogger.d(TAG, "hit prefetch try lock 3s!");
                boolean success = task.lock.tryLock(3L, TimeUnit.SECONDS);
                if (success) {
                    task.lock.unlock();
                }
            } catch (InterruptedException e) {
            }
        }

    }

    /**
     * Null version or parameters return null before any waiting. An expired entry is removed from
     * both maps and reported; a live entry is returned only if isSame matches, with mismatches
     * logged.
     */
    public static String getRequestCache(String api, String version, Map<String, String> requestParams) {
        if (version == null || requestParams == null) {
            return null;
        }
        waitPrefetchRequest(api, version, requestParams);

        Pair<RequestParams, String> cacheResp = cacheMap.get(api);
        if (cacheResp == null) {
            RVLogger.e(TAG, String.format("mtop request cache not exits, api %s", api));
            return null;
        }

        if (!isMtopCacheValid(api)) {
            cacheMap.remove(api);
            timeMap.remove(api);

            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("MtopCache", "mtop cache is empty or timeout");
            return null;
        }


        if (isSame(api, version, requestParams, cacheResp.first, RVProxy.get(RVLogger.Proxy.class))) {
            RVLogger.e(TAG, "mtop request cache hit ! api : " + api + " version : " + version);
            return cacheResp.second;
        }
        return null;
    }

    /**
     * Clamps to the configured maximum: with 60 configured, the maximum is 60000 ms, so 90000
     * becomes 60000 and 20000 stays 20000.
     */
    private static long getValidCacheTime(long timeout) {
        long maxTimeout = TROrangeController.getMtopCacheTimeoutBySecond() * 1000L;
        return timeout > maxTimeout ? maxTimeout : timeout;
    }

    private static boolean isMtopCacheValid(String api) {
        if (api == null) {
            return false;
        }

        Pair<Long, Long> timePair = timeMap.get(api);

        if (timePair == null) {
            return false;
        }

        try {
            long current = System.currentTimeMillis();
            long timeout = timePair.first;
            long lastTime = timePair.second;

            // Inclusive age check: stored at 1000 with lifetime 60000, the entry is valid up to
            // and including 61000.
            return (current - lastTime) <= timeout;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Requires equal api and version, then checks only the incoming parameters: each non-ignored
     * key must exist in the cached map as a String and compare equal by compareJsonStr. Extra keys
     * on the cached side do not prevent a match. The logger only reports why a match failed and
     * may be null.
     */
    private static boolean isSame(String api, String version, Map<String, String> requestParams, RequestParams cacheParam, RVLogger.Proxy logger) {
        if (cacheParam == null) {
            if (logger != null) {
                logger.e(TAG, String.format("mtop request cache param not exits, api %s", api), (Throwable) null);
            }
            return false;
        }

        if (!api.equals(cacheParam.api)) {
            return false;
        }

        String cacheVersion = cacheParam.version;

        if (!version.equals(cacheVersion)) {
            if (logger != null) {
                logger.e(TAG, String.format("mtop request cache version not equal, api %s: request %s | cache %s", api, version, cacheVersion), (Throwable) null);
            }

            return false;
        }

        List<String> ignoreParams = cacheParam.ignoreParams;
        Map<String, Object> cache = cacheParam.toMap();
        if (cache == null) {
            if (logger != null) {
                logger.e(TAG, String.format("mtop request cache param is null, api %s", api), (Throwable) null);
            }
            return false;
        }
        // The ignore list comes from the cached request, not the incoming one.
        for (Map.Entry<String, String> entry : requestParams.entrySet()) {
            if (ignoreParams != null && ignoreParams.contains(entry.getKey())) {
                //忽略
                if (logger != null) {
                    logger.d(TAG, String.format("mtop request cache ignore this param, api %s: key %s", api, entry.getKey()));
                }

                continue;
            } else if (!cache.containsKey(entry.getKey())) {
                if (logger != null) {
                    logger.e(TAG, String.format("mtop request cache keys not match, api %s, key %s: request %s | cache %s", api, entry.getKey(), requestParams, cache), (Throwable) null);
                }
                return false;
            }
            String value = entry.getValue();

            Object cValue = cache.get(entry.getKey());

            if (!(cValue instanceof String)) {
                if (logger != null) {
                    logger.e(TAG, String.format("mtop request cache value not string, api %s, kv %s.%s: request %s | cache %s", api, entry.getKey(), entry.getValue(), requestParams, cache), (Throwable) null);
                }
                return false;
            }

            if (!compareJsonStr(value, (String) cValue, ignoreParams)) {
                if (logger != null) {
                    logger.e(TAG, String.format("mtop request cache value not match, api %s, kv %s.%s: request %s | cache %s", api, entry.getKey(), entry.getValue(), requestParams, cache), (Throwable) null);
                }
                return false;
            }
        }

        return true;
    }


    /**
     * Reuses an existing task for the api, keeping the parameters it was first created with, and
     * locks it on the calling thread; other threads calling getRequestCache then wait until
     * endPrefetchRequest or 3 s pass.
     */
    public static void startPrefetchRequest(RequestParams requestParams) {
        if (requestParams == null || TextUtils.isEmpty(requestParams.api)) {
            return;
        }

        PrefetchTask task;
        if (prefetchRequest.containsKey(requestParams.api)) {
            task = prefetchRequest.get(requestParams.api);
        } else {
            task = new PrefetchTask(requestParams);
            prefetchRequest.put(requestParams.api, task);
        }

        task.lock.lock();

        RVLogger.d(TAG, "start prefetch lock!");
    }
}
