/*
 * Caches plugin records and plugin subscriptions in memory and in the cached_plugin_info and
 * cached_plugin_subscription tables, reached through TriverDBProxy. Plugin records sit in a
 * ten-entry LRU keyed by pluginId. Subscriptions map a plugin id to the set of app ids subscribed
 * to it. Reads consult memory first and refill it from the database, while writes update memory
 * and then run REPLACE or DELETE statements built as SQL text, with each quoted value passed
 * through escapeSql. Every public instance method holds the instance lock, and database work is
 * skipped when the driver is not ready.
 */
package com.alibaba.triver.appinfo.storage;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.RVResourceUtils;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PluginInfoStorage {
    private static final String TAG = "PluginInfoCenter";

    private static PluginInfoStorage mInstance;

    /**
     * Static and shared. With LruCache's default entry counting, it holds at most 10 plugin
     * records and evicts the least recently used.
     */
    private static LruCache<String, PluginInfoDao> sRAMCache = new LruCache<>(10);

    /**
     * A plain HashMap, guarded only by the instance lock that the public methods take. A set here
     * may hold only the app ids inserted in this process, or the full set loaded by
     * selectSubscription.
     */
    private static Map<String, Set<String>> sSubscriptionsRAMCache = new HashMap<>();

    private PluginInfoStorage() {
    }

    public synchronized static PluginInfoStorage getInstance() {
        if (mInstance == null) {
            mInstance = new PluginInfoStorage();
        }

        return mInstance;
    }

    // doubles single quotes so a value can sit inside an SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * The memory copy is refreshed only if this pluginId is already cached. pluginInfo is
     * serialized to JSON and quoted. A null version, type or extra is written as an empty string,
     * and both timestamps go in as unquoted numbers. Callers check driver readiness first.
     */
    private void insertOrUpdate(PluginInfoDao pluginInfoDao) {
        PluginInfoDao existCache = sRAMCache.get(pluginInfoDao.pluginId);
        if (null != existCache) {
            sRAMCache.put(pluginInfoDao.pluginId, pluginInfoDao);
        }

        String contentValues = '\'' + escapeSql(JSON.toJSONString(pluginInfoDao.pluginInfo)) + '\'';
        String pVersion = pluginInfoDao.version == null ? "" : pluginInfoDao.version;
        String pType = pluginInfoDao.type == null ? "" : pluginInfoDao.type;
        String pExtra = pluginInfoDao.extra == null ? "" : pluginInfoDao.extra;
        String sql = "REPLACE INTO cached_plugin_info(pluginId, lastUsedTimeStamp, lastRequestTimeStamp, version, pluginInfo, type, extra)" +
                " VALUES('" + escapeSql(pluginInfoDao.pluginId) + "', " +
                pluginInfoDao.lastUsedTimeStamp + ", " +
                pluginInfoDao.lastRequestTimeStamp + ", '" +
                escapeSql(pVersion) + "', " +
                contentValues + ", '" +
                escapeSql(pType) + "', '" +
                escapeSql(pExtra) + "')";

        RVProxy.get(TriverDBProxy.class).execSQL(sql);
    }

    @WorkerThread
    public synchronized void clearAll() {
        // Both memory caches are cleared before the readiness check, so they empty even when the
        // database is not ready.
        if (null != sRAMCache) {
            sRAMCache.evictAll();
        }

        if (null != sSubscriptionsRAMCache) {
            sSubscriptionsRAMCache.clear();
        }

        try {
            TriverDBProxy driver = RVProxy.get(TriverDBProxy.class);
            if (driver.isReady()) {
                String sql = "DELETE FROM cached_plugin_info";
                driver.execSQL(sql);

                // The two deletes run in order. If the first throws, the second is skipped and the
                // error is logged.
                sql = "DELETE FROM cached_plugin_subscription";
                driver.execSQL(sql);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "deleteById error", e);
        }
    }

    @WorkerThread
    public synchronized void clearUnusedExcept(long expireTime, List<String> exceptList) {
        try {
            TriverDBProxy driver = RVProxy.get(TriverDBProxy.class);
            if (driver.isReady()) {
                StringBuilder stringBuilder = new StringBuilder();
                if (null != exceptList) {
                    Iterator<String> itera = exceptList.iterator();
                    while (itera.hasNext()) {
                        stringBuilder.append("'");
                        stringBuilder.append(escapeSql(itera.next()));
                        stringBuilder.append("'");
                        if (itera.hasNext()) {
                            stringBuilder.append(",");
                        }
                    }
                }

                // For example, now 10,000 and expireTime 3,000 give a cutoff of 7,000. Plugin rows
                // older than that go unless listed. Subscription rows older than that go
                // regardless of the list, and neither memory cache is touched.
                long limitTime = System.currentTimeMillis() - expireTime;

                String sql = "DELETE FROM cached_plugin_info WHERE lastRequestTimeStamp < " + limitTime +
                        " AND pluginId NOT IN (" + stringBuilder.toString() + ")";
                driver.execSQL(sql);

                sql = "DELETE FROM cached_plugin_subscription WHERE lastRequestTimeStamp < " + limitTime;
                driver.execSQL(sql);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "clearUnusedExcept error", e);
        }
    }

    @WorkerThread
    public synchronized void deleteById(String pluginId) {
        sRAMCache.remove(pluginId);

        try {
            TriverDBProxy driver = RVProxy.get(TriverDBProxy.class);
            if (driver.isReady()) {
                String sql = "DELETE FROM cached_plugin_info WHERE pluginId='" + escapeSql(pluginId) + "'";
                driver.execSQL(sql);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "deleteById error", e);
        }
    }

    @WorkerThread
    public synchronized void deleteByIdAndVersion(String pluginId, String version) {
        // The cached entry is evicted whatever its version, so the next selectInfoById reloads
        // from the database.
        sRAMCache.remove(pluginId);

        try {
            TriverDBProxy driver = RVProxy.get(TriverDBProxy.class);
            if (driver.isReady()) {
                String sql = "DELETE FROM cached_plugin_info WHERE pluginId='" + escapeSql(pluginId) +
                        "' AND version='" + escapeSql(version) + "'";
                driver.execSQL(sql);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "deleteByIdAndVersion error", e);
        }
    }

    @WorkerThread
    public boolean deleteSubscription(String uniqueId, String appId) {
        synchronized (this) {

            if (TextUtils.isEmpty(uniqueId)) {
                return false;
            }

            // With an appId, only that app leaves the memory set. Without one, the plugin's whole
            // entry goes. Memory changes even when the database is not ready.
            Set<String> vRAMCache = sSubscriptionsRAMCache.get(uniqueId);
            if (null != vRAMCache) {
                if (!TextUtils.isEmpty(appId)) {
                    vRAMCache.remove(appId);
                } else {
                    sSubscriptionsRAMCache.remove(uniqueId);
                }
            }

            TriverDBProxy driver = RVProxy.get(TriverDBProxy.class);
            if (driver.isReady()) {
                String sql = "DELETE FROM cached_plugin_subscription WHERE pluginId='" + escapeSql(uniqueId) + "'";
                // Without an appId, every subscription row for the plugin is deleted. The result
                // is whatever execSQL returns. There is no catch here, so exceptions reach the
                // caller.
                if (!TextUtils.isEmpty(appId)) {
                    sql += " And appId='" + escapeSql(appId) + "'";
                }
                return RVProxy.get(TriverDBProxy.class).execSQL(sql);
            }
            return false;
        }
    }

    @WorkerThread
    public synchronized void insertOrUpdateInfo(PluginInfoDao pluginInfoDao) {
        try {
            TriverDBProxy driver = RVProxy.get(TriverDBProxy.class);
            if (driver.isReady()) {
                String sql = "SELECT * FROM cached_plugin_info WHERE pluginId='" + escapeSql(pluginInfoDao.pluginId) + "'";

                List<PluginInfoDao> list = driver.queryPluginSQL(sql);
                if (list.size() >= 3) {
                    // the lowest cached version is looked up but not removed
                    PluginInfoDao beDelete = null;
                    for (PluginInfoDao dao : list) {
                        if (beDelete == null) {
                            beDelete = dao;
                        } else {
                            if (RVResourceUtils.compareVersion(beDelete.version, dao.version) > 0) {
                                beDelete = dao;
                            }
                        }
                    }
                }

                // The new record is written whatever the number of existing rows.
                insertOrUpdate(pluginInfoDao);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "insertOrUpdateInfo error", e);
        }
    }

    @WorkerThread
    public void insertOrUpdatePluginSubscriptions(String uniqueId, String appId) {
        synchronized (this) {
            // A missing set is created. Adding an appId already present leaves the set unchanged.
            Set<String> vRAMCache = sSubscriptionsRAMCache.get(uniqueId);
            if (null == vRAMCache) {
                vRAMCache = new HashSet<String>();
            }

            vRAMCache.add(appId);
            sSubscriptionsRAMCache.put(uniqueId, vRAMCache);

            TriverDBProxy driver = RVProxy.get(TriverDBProxy.class);
            if (driver.isReady()) {
                // REPLACE stamps the pair with the current time. That is the lastRequestTimeStamp
                // clearUnusedExcept compares against. Exceptions are not caught here.
                String sql = "REPLACE INTO cached_plugin_subscription(pluginId, appId, lastRequestTimeStamp, extra)" +
                        " VALUES('" + escapeSql(uniqueId) + "', '" + escapeSql(appId) + "'," + System.currentTimeMillis() + ",'')";
                RVProxy.get(TriverDBProxy.class).execSQL(sql);
            }
        }
    }

    @WorkerThread
    public synchronized PluginInfoDao selectInfoById(String pluginId, String version) {
        try {
            // A version that is null, empty or "*" accepts any version. Any other value needs an
            // exact string match.
            boolean hasSpecial = !TextUtils.isEmpty(version) && !"*".equals(version);
            PluginInfoDao existCache = sRAMCache.get(pluginId);
            if (null != existCache && (!hasSpecial || version.equals(existCache.version))) {
                RVLogger.d(TAG, pluginId + " hit RAMCache");
                // Returns the cached instance itself, so callers share one object.
                return existCache;
            }

            TriverDBProxy driver = RVProxy.get(TriverDBProxy.class);
            if (driver.isReady()) {
                // Starts as the memory entry, so a null list keeps the entry that failed the
                // version test. That entry then fails the check below, and the call returns null.
                PluginInfoDao result = existCache;
                String sql;
                if (hasSpecial) {
                    sql = "SELECT * FROM cached_plugin_info WHERE pluginId='" + escapeSql(pluginId) +
                            "' AND version='" + escapeSql(version) + "' ORDER BY id DESC";
                } else {
                    sql = "SELECT * FROM cached_plugin_info WHERE pluginId='" + escapeSql(pluginId) + "' ORDER BY id DESC";
                }
                List<PluginInfoDao> list = driver.queryPluginSQL(sql);
                if (null != list) {
                    if (list.size() == 1) {
                        // A single row is used directly. An empty list skips the loop and leaves
                        // result null, which discards the memory fallback.
                        result = list.get(0);
                    } else {
                        // pick the highest version
                        result = null;
                        for (PluginInfoDao cur : list) {
                            if (null == result) {
                                result = cur;
                            } else {
                                // On a tie the earlier row wins. Because of ORDER BY id DESC, that
                                // is the row with the larger id.
                                if (RVResourceUtils.compareVersion(cur.version, result.version) > 0) {
                                    result = cur;
                                }
                            }
                        }
                    }
                }

                if (null != result) { // cache to the sRAMCache
                    // Cached before the version check, so a mismatched record still becomes the
                    // memory entry while the call returns null.
                    sRAMCache.put(pluginId, result);
                    if (hasSpecial && !version.equals(result.version)) {
                        RVLogger.d(TAG, pluginId + " don't hit DBCache, version is different!");
                        return null;
                    }
                    RVLogger.d(TAG, pluginId + " hit DBCache");
                }
                return result;
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "selectInfoById error", e);
        }
        return null;
    }

    @WorkerThread
    public synchronized boolean selectSubscription(String pluginId, String appId) {
        // Memory can only confirm a subscription. A missing set or a missing appId falls through
        // to the database.
        Set<String> vRAMCache = sSubscriptionsRAMCache.get(pluginId);
        if (null != vRAMCache) {
            if (vRAMCache.contains(appId)) {
                return true;
            }
        }

        TriverDBProxy driver = RVProxy.get(TriverDBProxy.class);
        if (driver.isReady()) {
            String sql = "SELECT * FROM cached_plugin_subscription WHERE pluginId='" + escapeSql(pluginId) + "'";
            // Loads every app id for the plugin and replaces the memory set with it. A null or
            // empty result returns false and leaves memory unchanged, and a driver that is not
            // ready also gives false.
            Set<String> resultSet = driver.queryPluginSubscriptionSQL(sql);
            if (null == resultSet || resultSet.isEmpty()) {
                return false;
            }

            sSubscriptionsRAMCache.put(pluginId, resultSet);
            return resultSet.contains(appId);
        }
        return false;
    }
}
