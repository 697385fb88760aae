/*
 * Serves prefetched HTTP responses to an IPrefetchListener through one shared instance.
 * getPrefetchData picks a source: URLs listed in the page app's preload config are fetched from
 * TSchedule, while other URLs, or a TSchedule error, go to readCacheAndCallBack, which tries the
 * in-memory LRU of responses first and then the disk-backed shop page-data cache.
 * saveHttpRequestCache and tryToSavePageDataCache fill those two caches from finished responses,
 * reading each body into bytes and putting a fresh stream back so the caller can still consume it.
 * The memory cache is keyed by HttpPrefetchOptionData, the page-data cache by URL with an expiry
 * set in minutes.
 */
package com.alibaba.triver.prefetch.http;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

import anetwork.channel.aidl.NetworkResponse;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.network.http.RVHttpResponse;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.cache.FileResourceCache;
import com.alibaba.triver.kit.api.cache.IResourceCache;
import com.alibaba.triver.kit.api.cache.NetworkResourceCache;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.orange.TBShopOrangeController;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.prefetch.core.IPrefetchListener;
import com.alibaba.triver.prefetch.core.IPrefetchManager;
import com.alibaba.triver.prefetch.core.IPrefetchOption;
import com.taobao.android.tschedule.TSchedule;
import com.taobao.android.tschedule.TScheduleHttpCallback;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpPrefetchManager implements IPrefetchManager {
    public static String TAG = "HttpPrefetchManager";
    private static volatile HttpPrefetchManager mInstance;

    private HttpPrefetchManager(){

    }

    /**
     * Null input gives an empty response rather than null. The body is wrapped in a new
     * ByteArrayInputStream on each call, so one cached NetworkResponse can be handed out many
     * times, each with a stream starting at byte zero.
     */
    public static RVHttpResponse convertNetworkResponseToRVHttpResponse(NetworkResponse networkResponse){

        RVHttpResponse httpResponse = new RVHttpResponse();

        if(networkResponse == null){
            return httpResponse;
        }

        httpResponse.setHeaders(networkResponse.getConnHeadFields());
        httpResponse.setStatusCode(networkResponse.getStatusCode());
        if(networkResponse.getBytedata() != null){
            InputStream stream = new ByteArrayInputStream(networkResponse.getBytedata());
            httpResponse.setResStream(stream);
        }
        return httpResponse;
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static HttpPrefetchManager getInstance() {
        if (mInstance == null) {
            synchronized (HttpPrefetchManager.class) {
                if (mInstance == null) {
                    mInstance = new HttpPrefetchManager();
                }
            }
        }
        return mInstance;
    }

    public static boolean isPageDataUrl(String generateUrl) {
        // The URL is logged to the performance tracker before the null check, so null URLs are
        // logged too.
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("PageData", "url = " + generateUrl);
        if (generateUrl == null) {
            return false;
        }
        // Prefix match against the three shop page-data endpoints, so a URL with a query string
        // after one of these paths still matches.
        if (generateUrl.startsWith(ShopPageDataCache.MINI_APP_SHOP_PAGE_DATA_URL_2) ||
                generateUrl.startsWith(ShopPageDataCache.MINI_APP_SHOP_PAGE_DATA_URL) ||
                generateUrl.startsWith(ShopPageDataCache.WEEX_SHOP_PAGE_DATA_URL)) {
            return true;
        }
        return false;
    }

    /**
     * The memory cache is consulted first; the page-data cache is tried only on a memory miss.
     */
    private void readCacheAndCallBack(HttpPrefetchOption prefetchOption, IPrefetchListener listener){

        Object cache = HttpRequestMemCache.getCache(prefetchOption.getPrefetchKey());

        if(cache == null){
            cache = tryToGetPageDataCache(prefetchOption);
        }

        if (cache == null) {
            RVLogger.d(TAG, "http request miss cache : " + prefetchOption.getPrefetchKey().toString());
            if(listener != null){
                listener.onGetDataFail();
            }
            return;
        }

        // A NetworkResponse hit is converted before delivery and an RVHttpResponse hit is passed
        // as is. A cached object of any other type reaches neither branch, so the listener then
        // gets no callback at all.
        if (cache instanceof NetworkResponse) {
            RVLogger.d(TAG, "http request hit cache : " + prefetchOption.getPrefetchKey().toString());
            if(listener != null) {
                listener.onGetDataSuccess(convertNetworkResponseToRVHttpResponse((NetworkResponse)cache));
            }
            return;
        } else if(cache instanceof RVHttpResponse){
            RVLogger.d(TAG, "http request hit cache : " + prefetchOption.getPrefetchKey().toString());
            if(listener != null) {
                listener.onGetDataSuccess(cache);
            }
            return;
        }
    }

    @Override
    public void doPrefetch(IPrefetchOption option, IPrefetchListener listener) {

    }

    @Override
    public void getPrefetchData(IPrefetchOption prefetchOption, IPrefetchListener listener) {

        try {
            // Any other option type, and any exception thrown here, including a failed cast of the
            // key, ends in onGetDataFail.
            if (prefetchOption instanceof HttpPrefetchOption) {
                String generateUrl = ((HttpPrefetchOption.HttpPrefetchOptionData) prefetchOption.getPrefetchKey()).getUrl();
                boolean isUrlInPreloadConfig = false;
                // Without a page the preload config cannot be consulted, so the request goes
                // straight to the caches.
                if(((HttpPrefetchOption) prefetchOption).getPage() != null){
                    isUrlInPreloadConfig = TRiverUtils.isUrlInPreloadConfig(((HttpPrefetchOption) prefetchOption).getPage().getApp(), generateUrl);
                }

                if(isUrlInPreloadConfig) {
                    RVLogger.d(TAG , "this url is preload url , will get data from TSchedule , url is : " + generateUrl);
                    TSchedule.fetchHttpData(generateUrl, new TScheduleHttpCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            // A null result from TSchedule counts as a failure and does not fall
                            // back to the caches, unlike onError below.
                            if (o != null && listener != null) {
                                RVLogger.e(TAG , "this url is preload url , will get data from TSchedule success , url is : " + generateUrl);
                                listener.onGetDataSuccess(o);
                            } else {
                                if (listener != null) {
                                    listener.onGetDataFail();
                                }
                            }
                        }

                        @Override
                        public void onError() {
                            // On a TSchedule error the local caches are tried, so a failed preload
                            // can still be served from cached data.
                            readCacheAndCallBack((HttpPrefetchOption) prefetchOption, listener);
                        }
                    });
                } else {
                    RVLogger.d(TAG , "this url is not preload url , will get data from default http cache , url is : " + generateUrl);
                    readCacheAndCallBack((HttpPrefetchOption) prefetchOption, listener);
                }
                return;
            }

            if (listener != null) {
                listener.onGetDataFail();
            }
        } catch (Throwable t) {
            if (listener != null) {
                listener.onGetDataFail();
            }
        }
    }

    public static class HttpRequestMemCache {

        /**
         * Android LruCache counts each entry as size 1 by default, so this holds at most 30
         * responses. Lookups rely on HttpPrefetchOptionData.equals and hashCode.
         */
        private static LruCache<HttpPrefetchOption.HttpPrefetchOptionData, Object> cache = new LruCache<>(30);

        /**
         * All three accessors synchronize on the class, so reads and writes from different threads
         * are serialized. Failures are printed and swallowed, and getCache then returns null.
         */
        public synchronized static void clearCache() {
            try {
                cache.evictAll();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public synchronized static Object getCache(HttpPrefetchOption.HttpPrefetchOptionData key) {
            Object cacheData = null;
            try {
                cacheData = cache.get(key);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return cacheData;
        }

        public synchronized static void saveCache(HttpPrefetchOption.HttpPrefetchOptionData key, Object cache) {

            try {
                HttpRequestMemCache.cache.put(key, cache);
            } catch (Exception ex) {
                ex.printStackTrace();

            }

        }

    }

    public static class ShopPageDataCache {

        public static final String MINI_APP_SHOP_PAGE_DATA_URL = "https://alisitecdn.wapa.taobao.com/minidata/shop/index";
        public static final String MINI_APP_SHOP_PAGE_DATA_URL_2 = "https://alisitecdn.m.taobao.com/minidata/shop/index2";
        public static final String WEEX_SHOP_PAGE_DATA_URL = "https://alisitecdn.m.taobao.com/pagedata/shop/index";
        private static String SHOP_PAGE_DATA_NAME_SPACE = "shop_page_data_local_cache";
        /**
         * Starts at 10 * 1000 * 60 = 600,000 ms (10 minutes), but is overwritten from the
         * controller on every get or save.
         */
        private static long TIME_INVALID = 10 * 1000 * 60; // 缓存时间 单位;
        /**
         * Mini-app page data lives in a namespaced network resource cache, and Weex data in the
         * shared file resource cache. Every caller in this class passes isWeex false.
         */
        private static IResourceCache miniAppResourceCache = NetworkResourceCache.getInstance(SHOP_PAGE_DATA_NAME_SPACE);
        private static IResourceCache weexResourceCache = FileResourceCache.getInstance();

        private static void clearSpecificCache(String key, boolean isWeex) {
            IResourceCache resourceCache = getResourceCacheByType(isWeex);
            if (resourceCache == null) {
                return;
            }
            resourceCache.removeCache(key);
        }

        /**
         * Each URL owns two entries: for example, url "u" stores its body under "u_pageData" and
         * its save time in milliseconds under "u_lastTime".
         */
        private static String getDataKey(String key) {
            return key + "_pageData";
        }

        private static String getLastTimeKey(String key) {
            return key + "_lastTime";
        }

        public static String getPageDataCache(String url, boolean isWeex) {
            updateInvaildTime();

            IResourceCache resourceCache;
            resourceCache = getResourceCacheByType(isWeex);
            if (resourceCache == null)
                return null;

            String lastTimeKey = getLastTimeKey(url);
            String dataKey = getDataKey(url);

            String data = resourceCache.getCache(dataKey);
            if (data == null) {
                return null;
            }

            // Data without a timestamp cannot be aged, so both keys are dropped and the read
            // misses.
            String lastTime = resourceCache.getCache(lastTimeKey);
            if (lastTime == null) {
                clearSpecificCache(dataKey, isWeex);
                clearSpecificCache(lastTimeKey, isWeex);
                return null;
            }

            try {
                long lastTimeDate = Long.parseLong(lastTime);
                // Example: with the controller returning 5 minutes, TIME_INVALID is 300,000 ms.
                // Data saved at t and read at t + 301,000 is stale, so both entries are removed
                // and null is returned, while a read at t + 299,000 returns the data.
                boolean isValid = (System.currentTimeMillis() - lastTimeDate) < TIME_INVALID;
                if (!isValid) {
                    clearSpecificCache(dataKey, isWeex);
                    clearSpecificCache(lastTimeKey, isWeex);
                }
                return isValid ? data : null;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        private static IResourceCache getResourceCacheByType(boolean isWeex) {
            return isWeex ? weexResourceCache : miniAppResourceCache;
        }

        public static void savePageDataCache(String url, String pageData, boolean isWeex) {
            updateInvaildTime();

            IResourceCache resourceCache;
            resourceCache = getResourceCacheByType(isWeex);
            if (resourceCache == null) {
                return;
            }

            String lastTimeKey = getLastTimeKey(url);
            String dataKey = getDataKey(url);

            try {
                // The timestamp is written before the body. If the second save throws, a timestamp
                // without data remains, which reads treat as a miss because the data lookup comes
                // first.
                resourceCache.saveCache(lastTimeKey, Long.toString(System.currentTimeMillis()));
                resourceCache.saveCache(dataKey, pageData);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }


        private static void updateInvaildTime() {
            // Converts the controller's minute value to milliseconds and stores it in a static
            // field shared by all callers.
            TIME_INVALID = TBShopOrangeController.getShopPageDataAndWeexModuleCacheTimeByMinute() * 60 * 1000; // 缓存时间 将分钟转换成毫秒;
        }

    }

    /**
     * Answers only for a page in fast mode whose key URL is a shop page-data URL. It reads the
     * mini-app cache and builds a synthetic 200 response with no headers whose body is the cached
     * string.
     */
    public RVHttpResponse tryToGetPageDataCache(HttpPrefetchOption httpPrefetchOption) {

        if (httpPrefetchOption == null) {
            return null;
        }

        Page page = httpPrefetchOption.getPage();

        if (page == null) {
            return null;
        }

        if(!TRiverUtils.isFastMode(page)){
            return null;
        }

        HttpPrefetchOption.HttpPrefetchOptionData httpPrefetchOptionData = httpPrefetchOption.getPrefetchKey();

        if (httpPrefetchOptionData == null) {
            return null;
        }

        if (!isPageDataUrl(httpPrefetchOptionData.getUrl())) {
            return null;
        }
        String pageDataCache = HttpPrefetchManager.ShopPageDataCache.getPageDataCache(httpPrefetchOption.getPrefetchKey().getUrl(), false);
        if (TextUtils.isEmpty(pageDataCache)) {
            return null;
        }

        try {
            RVHttpResponse httpResponse = new RVHttpResponse();
            // getBytes uses the platform default charset, matching the new String(bytes) decoding
            // in tryToSavePageDataCache.
            InputStream stream = new ByteArrayInputStream(pageDataCache.getBytes());
            httpResponse.setStatusCode(200);
            httpResponse.setResStream(stream);
            return httpResponse;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * httpResponse must be non-null. Only a 200 response with a body is stored; other responses
     * are left untouched, stream included.
     */
    public void saveHttpRequestCache(HttpPrefetchOption.HttpPrefetchOptionData httpPrefetchOptionData, RVHttpResponse httpResponse) {

        int code = httpResponse.getStatusCode();
        InputStream inputStream = httpResponse.getResStream();

        if(inputStream == null){
            return;
        }

        if (code == HttpURLConnection.HTTP_OK) {
            NetworkResponse response = new NetworkResponse();
            response.setConnHeadFields(httpResponse.getHeaders());
            response.setStatusCode(httpResponse.getStatusCode());
            // Reading drains the original stream, so a new stream over the same bytes is put back
            // on the response for the caller.
            byte[] bytesData = IOUtils.readToByte(inputStream);
            response.setBytedata(bytesData);
            httpResponse.setResStream(new ByteArrayInputStream(response.getBytedata()));
            // Entries are keyed by the full request description, so the same URL with another
            // method, header set or body is cached separately.
            HttpRequestMemCache.saveCache(httpPrefetchOptionData, response);
            RVLogger.d(TAG, "http request save cache : " + httpPrefetchOptionData.toString());
        }
    }

    /**
     * Mirrors saveHttpRequestCache for the disk page-data cache. It applies the same fast-mode and
     * URL checks as tryToGetPageDataCache, so only entries that method will read are written.
     */
    public void tryToSavePageDataCache(HttpPrefetchOption.HttpPrefetchOptionData httpPrefetchOptionData, RVHttpResponse httpResponse, Page page) {
        if (page == null) {
            return;
        }
        if(!TRiverUtils.isFastMode(page)){
            return;
        }
        if (httpPrefetchOptionData == null) {
            return;
        }

        if (httpResponse == null) {
            return;
        }

        if (!isPageDataUrl(httpPrefetchOptionData.getUrl())) {
            return;
        }

        int code = httpResponse.getStatusCode();
        InputStream inputStream = httpResponse.getResStream();

        if(inputStream == null){
            return;
        }

        if (code == HttpURLConnection.HTTP_OK) {
            byte[] bytesData = IOUtils.readToByte(inputStream);
            // The body is stored as text decoded with the platform default charset, and the stream
            // is replaced because the read consumed it.
            String json = new String(bytesData);
            httpResponse.setResStream(new ByteArrayInputStream(bytesData));
            HttpPrefetchManager.ShopPageDataCache.savePageDataCache(httpPrefetchOptionData.getUrl(), json, false);
            RVLogger.d(TAG, "shop page data : " + httpPrefetchOptionData.toString());
        }
    }

}
