/*
 * Persistent cache of response text keyed by a hash of a shop URL, stored in SharedPreferences as
 * four JSON objects loaded once when the singleton is built. getMtopData returns an entry while it
 * is younger than the configured minutes and raises its visit count; saveMtopData stores an entry
 * and, once 100 are held, first evicts one from the lowest visit count. Each successful update in
 * either public method rewrites all four preferences. Both methods synchronize on the instance and
 * do nothing when the configuration switch is off.
 */
package com.alibaba.triver.prefetch.mtop;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.orange.TBShopOrangeController;
import com.alibaba.triver.kit.api.utils.URLUtils;

import java.util.Map;
import java.util.Set;

public class ShopFetchCache {


  private static final String TAG = "ShopFetchCache";
  private static final String SHOP_MTOP_CACHE_NAME = "tr_shop_mtop_cache";
  private static final String MTOP_CACHE_KEY = "mtopCache";
  private static final String MTOP_CACHE_COUNT_URL_MAP = "mtopCache_count_to_url_map";
  private static final String MTOP_CACHE_URL_COUNT_MAP = "mtopCache_url_to_count_map";
  private static final String MTOP_CACHE_LAST_TIME_MAP = "mtopCache_last_time_map";

  /**
   * Together the maps keep this rule: each key in mCacheData has a count string in urlToCountMap
   * and sits in the countToUrlMap array under that count, e.g. urlToCountMap {"k":"2"} with
   * countToUrlMap {"2":["k"]}.
   */
  private SharedPreferences mSp = null;

  private JSONObject mCacheData = null;
  private JSONObject countToUrlMap = null;
  private JSONObject urlToCountMap = null;
  /**
   * Timestamps in ms, keyed by "<hash>_lastTime" as built by getTimeStampKeyByShopUrl.
   */
  private JSONObject lastTimeMap = null;

  private static ShopFetchCache shopFetchCache = null;


  /**
   * If no application context is available, init returns early and every field stays null.
   */
  private ShopFetchCache() {
    RVEnvironmentService rvEnvironmentService = RVProxy.get(RVEnvironmentService.class);
    Context context = rvEnvironmentService.getApplicationContext();
    init(context);
  }

  /**
   * Removes one key from all four maps and drops its count bucket when it empties; the removal
   * reaches storage only when a later call runs updateSpData.
   */
  private void deleteInvalidCache(String shopUrlHashStr) {
    //删除shopUrlHashStr 对应的mtop
    String lastTimeKey = getTimeStampKeyByShopUrl(shopUrlHashStr);
    int count = getIntValue(shopUrlHashStr, urlToCountMap);
    mCacheData.remove(shopUrlHashStr);
    urlToCountMap.remove(shopUrlHashStr);
    lastTimeMap.remove(lastTimeKey);

    JSONArray removeKeys = countToUrlMap.getJSONArray(String.valueOf(count));
    if (removeKeys != null) {
      removeKeys.remove(shopUrlHashStr);
      if (removeKeys.isEmpty()) {
        countToUrlMap.remove(String.valueOf(count));
      }
    }
  }


  /**
   * Evicts the first key in the smallest count bucket, which is the one that reached that count
   * earliest. Example: {"1":["a","b"],"3":["c"]} removes "a" and leaves {"1":["b"],"3":["c"]}. A
   * non-numeric count key clears the data and both count maps instead, after which nothing is left
   * to evict.
   */
  private void deleteLittleVisitElement() {
    // With no buckets this stays at Integer.MAX_VALUE, the lookup finds nothing, and nothing is
    // removed.
    int minKey = Integer.MAX_VALUE;
    try {
      Set<String> keys = countToUrlMap.keySet();
      for (String key : keys) {
        int keyInt = Integer.parseInt(key);
        if (keyInt < minKey) {
          minKey = keyInt;
        }
      }
    } catch (Exception e) {
      RVLogger.w(Log.getStackTraceString(e));
      RVLogger.e(TAG,"parse min key error : " + e.getMessage());
      mCacheData.clear();
      countToUrlMap.clear();
      urlToCountMap.clear();
    }

    try {
      String minKeyStr = String.valueOf(minKey);
      JSONArray jsonArray = countToUrlMap.getJSONArray(minKeyStr);
      if (jsonArray == null || jsonArray.size() == 0) {
        return;
      }
      String removeKey = jsonArray.getString(0);
      if (removeKey != null) {
        jsonArray.remove(removeKey);
        urlToCountMap.remove(removeKey);
        mCacheData.remove(removeKey);
      }
      if (jsonArray.size() == 0) {
        countToUrlMap.remove(minKeyStr);
      }
      return;
    } catch (Exception e) {
      RVLogger.w(Log.getStackTraceString(e));
      RVLogger.e(TAG,"delete element error : " + e.getMessage());
    }
  }

  public static ShopFetchCache getInstance() {
    if (shopFetchCache == null) {
      synchronized (ShopFetchCache.class) {
        if (shopFetchCache == null) {
          shopFetchCache = new ShopFetchCache();
        }
      }
    }

    return shopFetchCache;
  }

  /**
   * Returns 0 on error; fastjson's getIntValue also gives 0 for a missing key and parses stored
   * count strings such as "2".
   */
  private int getIntValue(String key, JSONObject jsonObject) {
    try {
      return jsonObject.getIntValue(key);
    } catch (Exception e) {
      RVLogger.w(Log.getStackTraceString(e));
      return 0;
    }
  }


  /**
   * A preference that is absent or cannot be parsed yields an empty object, so a damaged store
   * starts over rather than failing.
   */
  private JSONObject getJSONObjectByKey(String key) {
    try {
      String data = mSp.getString(key, null);
      if (data == null) {
        return new JSONObject();
      }
      return JSON.parseObject(data);
    } catch (Exception e) {
      RVLogger.w(Log.getStackTraceString(e));
      RVLogger.e(TAG,"getJSONData  error : " + e.getMessage());
    }
    return new JSONObject();
  }

  private long getLongValue(String key, JSONObject jsonObject) {
    try {
      return jsonObject.getLongValue(key);
    } catch (Exception e) {
      RVLogger.w(Log.getStackTraceString(e));
      return 0;
    }
  }

  /**
   * Builds the cache key from the configured list of URL parameter names: with an empty list the
   * whole URL is hashed; otherwise the values of the listed parameters are concatenated in list
   * order and hashed. Example with list ["shopId"]: ".../x?shopId=12&t=5" gives "12".hashCode(),
   * so URLs differing only in t share one entry. If none of the listed parameters is present, the
   * whole URL is hashed again.
   */
  public static String getShopUrlHashStr(String url) {

    JSONArray jsonArray = TBShopOrangeController.getShopUrlHashParam();
    if (url == null) {
      return null;
    }

    if (jsonArray.size() == 0) {
      return String.valueOf(url.hashCode());
    }

    Map<String, String> paramMap = URLUtils.getUrlParams(url);
    StringBuilder builder = new StringBuilder();
    boolean hasParam = false;
    for (Object obj : jsonArray) {
      if (obj instanceof String) {
        String value = paramMap.get(obj);
        // A missing parameter appends the text "null", which then becomes part of the hashed
        // string.
        builder.append(value);
        if (value != null) {
          hasParam = true;
        }
      }
    }
    if (!hasParam || builder.length() == 0) {
      return String.valueOf(url.hashCode());
    }

    return String.valueOf(builder.toString().hashCode());
  }

  private String getTimeStampKeyByShopUrl(String shopUrlHashStr) {
    return shopUrlHashStr + "_lastTime";
  }

  private void init(Context context) {

    if (context == null) {
      return;
    }

    mSp = context.getSharedPreferences(SHOP_MTOP_CACHE_NAME, Context.MODE_PRIVATE);
    mCacheData = getJSONObjectByKey(MTOP_CACHE_KEY);
    countToUrlMap = getJSONObjectByKey(MTOP_CACHE_COUNT_URL_MAP);
    urlToCountMap = getJSONObjectByKey(MTOP_CACHE_URL_COUNT_MAP);
    lastTimeMap = getJSONObjectByKey(MTOP_CACHE_LAST_TIME_MAP);
  }

  /**
   * Configured minutes become ms, e.g. 10 gives 600000. A key with no timestamp reads as 0, so its
   * age is huge and it counts as expired.
   */
  private boolean isCacheValid(String shopUrlHashStr) {
    long cacheTime = TBShopOrangeController.getShopFetchCacheTimeByMinute() * 60 * 1000;
    long lastCacheTime = getLongValue(getTimeStampKeyByShopUrl(shopUrlHashStr), lastTimeMap);
    return System.currentTimeMillis() - lastCacheTime <= cacheTime;
  }

  private void updateLastCacheTime(String shopUrlHashStr) {
    String lastTimeStr = getTimeStampKeyByShopUrl(shopUrlHashStr);
    lastTimeMap.put(lastTimeStr, System.currentTimeMillis());
  }

  /**
   * Four separate apply calls, each an asynchronous write, so the four stored objects are not
   * updated as one unit.
   */
  private void updateSpData() {

    try {
      mSp.edit().putString(MTOP_CACHE_KEY, mCacheData.toString()).apply();
      mSp.edit().putString(MTOP_CACHE_COUNT_URL_MAP, countToUrlMap.toString()).apply();
      mSp.edit().putString(MTOP_CACHE_URL_COUNT_MAP, urlToCountMap.toString()).apply();
      mSp.edit().putString(MTOP_CACHE_LAST_TIME_MAP, lastTimeMap.toString()).apply();
    } catch (Exception e) {
      RVLogger.w(Log.getStackTraceString(e));
      RVLogger.e(TAG,"updateSpData error : " + e.getMessage());
    }
  }

  /**
   * On a fresh hit the key moves from its count bucket to the next one, e.g. count 2 goes from "2"
   * to "3", and all maps are persisted. A hit with count 0, meaning no count is recorded, is
   * returned without counting or persisting. An expired entry is removed in memory and null is
   * returned; an exception returns whatever data had already been read.
   */
  public String getMtopData(String url) {
    synchronized (this) {
      if (!TBShopOrangeController.openMtopShopFetchCache()) {
        return null;
      }
      if (TextUtils.isEmpty(url)) {
        return null;
      }
      String shopUrlHashStr = getShopUrlHashStr(url);
      String cacheData = null;
      try {
        if (mCacheData.containsKey(shopUrlHashStr)) {
          if (isCacheValid(shopUrlHashStr)) {
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopFetch", "cache is valid");
            cacheData = mCacheData.getString(shopUrlHashStr);
            int count = getIntValue(shopUrlHashStr, urlToCountMap);
            if (count != 0) {
              JSONArray removeKeys = countToUrlMap.getJSONArray(String.valueOf(count));
              if (removeKeys != null) {
                removeKeys.remove(shopUrlHashStr);
                if (removeKeys.size() == 0) {
                  countToUrlMap.remove(String.valueOf(count));
                }
              }
              //更新 count
              count = count + 1;
              JSONArray addKeys = countToUrlMap.getJSONArray(String.valueOf(count));
              if (addKeys == null) {
                addKeys = new JSONArray();
              }
              addKeys.add(shopUrlHashStr);
              countToUrlMap.put(String.valueOf(count), addKeys);
              urlToCountMap.put(shopUrlHashStr, String.valueOf(count));
              updateSpData();
            }
            return cacheData;
          } else {
            deleteInvalidCache(shopUrlHashStr);
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopFetch", "cache is invalid");
          }
        }
      } catch (Exception e) {
        RVLogger.w(Log.getStackTraceString(e));
        RVLogger.e(TAG,"getMtopData error : " + e.getMessage());
        return cacheData;
      }
    }
    return null;
  }

  /**
   * A new key gets count "1" and joins bucket "1" after any eviction; an existing key only has its
   * text replaced and keeps its count. Both cases refresh the timestamp and persist. A null URL
   * gives a null hash and returns early.
   */
  public synchronized void saveMtopData(String url, String output) {

    if (!TBShopOrangeController.openMtopShopFetchCache()) {
      return;
    }
    String shopUrlHashStr = getShopUrlHashStr(url);
    try {
      if (TextUtils.isEmpty(shopUrlHashStr) || TextUtils.isEmpty(output))  {
        return;
      }
      if (!mCacheData.containsKey(shopUrlHashStr)) {
        // The eviction runs before the insert, so the map grows past 100 only if eviction removed
        // nothing.
        if (mCacheData.size() >= 100) {
          deleteLittleVisitElement();
        }
        mCacheData.put(shopUrlHashStr, output);
        urlToCountMap.put(shopUrlHashStr, "1");
        JSONArray addKeys = countToUrlMap.getJSONArray("1");
        if (addKeys == null) {
          addKeys = new JSONArray();
        }
        addKeys.add(shopUrlHashStr);
        countToUrlMap.put("1", addKeys);
      } else {
        mCacheData.put(shopUrlHashStr, output);
      }
      updateLastCacheTime(shopUrlHashStr);
      updateSpData();
    } catch (Exception e) {
      RVLogger.w(Log.getStackTraceString(e));
      RVLogger.e(TAG,"saveMtop error : " + e.getMessage());
    }

  }

}
