/*
 * Stores plugin info and plugin-to-app subscriptions in two tiers. Plugin records use a ten-entry
 * LruCache keyed by pluginId over the cached_plugin_info table, where one plugin may have rows for
 * several versions. Subscriptions use an unbounded map from pluginId to appId sets over
 * cached_plugin_subscription. Reads try memory and fill it from the database; writes build REPLACE
 * INTO statements from escaped, quoted literals and run them through execSQL on the TriverDBProxy
 * from RVProxy. Database work runs only when the proxy is ready; most methods log and swallow
 * exceptions, but the subscription methods let them propagate.
 */
package com.alibaba.triver.center.storage;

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
    private static final String TAG = "AriverTriver:PluginInfoCenter";

    /**
     * Keyed by pluginId alone, so when several versions are stored only one of them is held in
     * memory.
     */
    private static LruCache<String, PluginInfoDao> sRAMCache = new LruCache<>(10);
    /**
     * A plain HashMap with no size bound; a set here can hold fewer appIds than the database does
     * for the same plugin.
     */
    private static Map<String, Set<String>> sSubscriptionsRAMCache = new HashMap<>();
    private static PluginInfoStorage mInstance;

    private PluginInfoStorage() {
    }

    public static PluginInfoStorage getInstance() {
        if (mInstance == null) {
            mInstance = new PluginInfoStorage();
        }
        return mInstance;
    }

    // Doubles single quotes so a value can be placed inside a quoted SQL literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @WorkerThread
    public PluginInfoDao selectInfoById(String id, String version) {
        try {
            boolean validVersion = !TextUtils.isEmpty(version) && !"*".equals(version);

            // Try get from RAM cache first
            PluginInfoDao appInfoDao = sRAMCache.get(id);
            // With no version requested any cached version is returned; a different requested
            // version goes to the database.
            if (appInfoDao != null && (!validVersion || version.equals(appInfoDao.version))) {
                RVLogger.d(TAG, id + " hit RAMCache");
                return appInfoDao;
            }

            // Try get from DB cache
            TriverDBProxy proxy = RVProxy.get(TriverDBProxy.class);
            if (proxy.isReady()) {
                String sql;
                if (validVersion) {
                    sql = "SELECT * FROM cached_plugin_info WHERE pluginId='" + escapeSql(id) + "' AND version='" + escapeSql(version) + "'";
                } else {
                    sql = "SELECT * FROM cached_plugin_info WHERE pluginId='" + escapeSql(id) + "'";
                }
                // A list, because a pluginId can have one row per version.
                List<PluginInfoDao> dataList = proxy.queryPluginSQL(sql);
                if (dataList != null) {
                    if (dataList.size() == 1) {
                        appInfoDao = dataList.get(0);
                    } else {
                        // Several versions cached: take the highest one
                        appInfoDao = null;
                        // For rows 1.0.2, 1.1.0 and 1.0.9, compareVersion(1.1.0, 1.0.2) is
                        // positive so 1.1.0 is kept, and 1.0.9 does not beat it; an empty list
                        // leaves the result null.
                        for (PluginInfoDao info : dataList) {
                            if (appInfoDao == null) {
                                appInfoDao = info;
                            } else {
                                if (RVResourceUtils.compareVersion(info.version, appInfoDao.version) > 0) {
                                    appInfoDao = info;
                                }
                            }
                        }
                    }
                }
                if (appInfoDao != null) {
                    // Cached before the version check, so memory now holds the version picked
                    // above.
                    sRAMCache.put(id, appInfoDao);
                    if (validVersion && !version.equals(appInfoDao.version)) {
                        RVLogger.d(TAG, id + " don't hit DBCache, version is different!");
                        return null;
                    }
                    RVLogger.d(TAG, id + " hit DBCache");
                    return appInfoDao;
                }
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "selectInfoById error", e);
        }
        return null;
    }

    @WorkerThread
    public void deleteByIdAndVersion(String id, String version) {
        // Memory holds one entry per id, so the entry is dropped whichever version is deleted from
        // the table.
        sRAMCache.remove(id);

        try {
            TriverDBProxy proxy = RVProxy.get(TriverDBProxy.class);
            if (proxy.isReady()) {
                String sql = "DELETE FROM cached_plugin_info WHERE pluginId='" + escapeSql(id) + "' AND version='" + escapeSql(version) + "'";
                proxy.execSQL(sql);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "deleteByIdAndVersion error", e);
        }
    }

    @WorkerThread
    public void deleteById(String id) {
        sRAMCache.remove(id);

        try {
            TriverDBProxy proxy = RVProxy.get(TriverDBProxy.class);
            if (proxy.isReady()) {
                String sql = "DELETE FROM cached_plugin_info WHERE pluginId='" + escapeSql(id) + "'";
                proxy.execSQL(sql);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "deleteById error", e);
        }
    }

    @WorkerThread
    public void clearAll() {
        // Both memory tiers are emptied before the database step, so they are cleared even when
        // the proxy is not ready.
        if (sRAMCache != null) {
            sRAMCache.evictAll();
        }
        if (sSubscriptionsRAMCache != null) {
            sSubscriptionsRAMCache.clear();
        }

        try {
            TriverDBProxy proxy = RVProxy.get(TriverDBProxy.class);
            if (proxy.isReady()) {
                String sql = "DELETE FROM cached_plugin_info";
                proxy.execSQL(sql);
                // Subscriptions are wiped along with plugin rows.
                sql = "DELETE FROM cached_plugin_subscription";
                proxy.execSQL(sql);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "deleteById error", e);
        }
    }

    @WorkerThread
    public void insertOrUpdateInfo(PluginInfoDao pluginInfoDao) {
        try {
            TriverDBProxy proxy = RVProxy.get(TriverDBProxy.class);
            if (proxy.isReady()) {
                List<PluginInfoDao> dataList = proxy.queryPluginSQL("SELECT * FROM cached_plugin_info WHERE pluginId='" + escapeSql(pluginInfoDao.pluginId) + "'");
                if (dataList.size() >= 3) {
                    PluginInfoDao oldest = null;
                    for (PluginInfoDao info : dataList) {
                        if (oldest == null) {
                            oldest = info;
                        } else {
                            if (RVResourceUtils.compareVersion(oldest.version, info.version) > 0) {
                                oldest = info;
                            }
                        }
                    }
                }
                // Readiness was checked above; insertOrUpdate does not check it itself.
                insertOrUpdate(pluginInfoDao);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "insertOrUpdateInfo error", e);
        }
    }

    @WorkerThread
    public void clearUnusedExcept(long maxCacheTime, List<String> except) {
        try {
            TriverDBProxy proxy = RVProxy.get(TriverDBProxy.class);
            if (proxy.isReady()) {
                StringBuilder exceptBuilder = new StringBuilder();
                if (except != null) {
                    Iterator<String> iterator = except.iterator();
                    while (iterator.hasNext()) {
                        exceptBuilder.append("'").append(escapeSql(iterator.next())).append("'");
                        if (iterator.hasNext()) {
                            exceptBuilder.append(",");
                        }
                    }
                }
                // Plugin rows last requested before now minus maxCacheTime in milliseconds are
                // deleted unless their pluginId is in the except list.
                long before = System.currentTimeMillis() - maxCacheTime;
                String sql = "DELETE FROM cached_plugin_info WHERE lastRequestTimeStamp < " + before +
                        " AND pluginId NOT IN (" + exceptBuilder.toString() + ")";
                proxy.execSQL(sql);
                // Clear subscriptions
                sql = "DELETE FROM cached_plugin_subscription WHERE lastRequestTimeStamp < " + before;
                proxy.execSQL(sql);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "clearUnusedExcept error", e);
        }
    }

    private void insertOrUpdate(PluginInfoDao appInfoDao) {
        // Refreshes only an entry already in memory, replacing whatever version was cached with
        // this one.
        PluginInfoDao ramCache = sRAMCache.get(appInfoDao.pluginId);
        if (ramCache != null) {
            sRAMCache.put(appInfoDao.pluginId, appInfoDao);
        }
        StringBuilder sb = new StringBuilder();
        // REPLACE INTO removes any row clashing on the table's unique constraints and inserts the
        // new one, so a repeated write overwrites instead of failing.
        sb.append("REPLACE INTO ").append("cached_plugin_info").append("(");
        sb.append("pluginId").append(", ");
        sb.append("lastUsedTimeStamp").append(", ");
        sb.append("lastRequestTimeStamp").append(", ");
        sb.append("version").append(", ");
        sb.append("pluginInfo").append(", ");
        sb.append("type").append(", ");
        sb.append("extra").append(")");
        sb.append(" VALUES(");
        sb.append("'").append(escapeSql(appInfoDao.pluginId)).append("'").append(", ");
        // Timestamps go in as unquoted numbers; text values are escaped and single-quoted.
        sb.append(appInfoDao.lastUsedTimeStamp).append(", ");
        sb.append(appInfoDao.lastRequestTimeStamp).append(", ");
        // A null version, type or extra is stored as an empty string, not SQL NULL.
        sb.append("'").append(appInfoDao.version == null ? "" : escapeSql(appInfoDao.version)).append("'").append(", ");
        // pluginInfo is serialized to JSON text before escaping, so quotes inside it survive the
        // literal.
        sb.append("'").append(escapeSql(JSON.toJSONString(appInfoDao.pluginInfo))).append("'").append(", ");
        sb.append("'").append(appInfoDao.type == null ? "" : escapeSql(appInfoDao.type)).append("'").append(", ");
        sb.append("'").append(appInfoDao.extra == null ? "" : escapeSql(appInfoDao.extra)).append("'");
        sb.append(")");
        String sql = sb.toString();
        TriverDBProxy proxy = RVProxy.get(TriverDBProxy.class);
        proxy.execSQL(sql);
    }

    public boolean selectSubscription(String pluginId, String appId) {
        // Memory can only confirm a subscription; a miss falls through to the database because the
        // memory set may be incomplete.
        Set<String> subscriptions = sSubscriptionsRAMCache.get(pluginId);
        if (subscriptions != null) {
            if (subscriptions.contains(appId)) {
                return true;
            }
        }
        TriverDBProxy proxy = RVProxy.get(TriverDBProxy.class);
        if (proxy.isReady()) {
            subscriptions = proxy.queryPluginSubscriptionSQL("SELECT * FROM cached_plugin_subscription WHERE pluginId='" + escapeSql(pluginId) + "'");
            // An empty result is not cached, so a plugin with no stored subscriptions queries the
            // database on every call.
            if (subscriptions != null && !subscriptions.isEmpty()) {
                sSubscriptionsRAMCache.put(pluginId, subscriptions);
                if (subscriptions.contains(appId)) {
                    return true;
                }
            }
        }
        // Also false when the proxy is not ready and memory lacks the pair.
        return false;
    }

    public void insertOrUpdatePluginSubscriptions(String pluginId, String appId) {
        Set<String> subscriptions = sSubscriptionsRAMCache.get(pluginId);
        // A set created here holds only this appId even if the database has others;
        // selectSubscription covers that by querying the database on a memory miss.
        if (subscriptions == null) {
            subscriptions = new HashSet<>();
        }
        subscriptions.add(appId);
        // Memory is updated even when the proxy is not ready, so the subscription is then known
        // only in this process.
        sSubscriptionsRAMCache.put(pluginId, subscriptions);
        TriverDBProxy proxy = RVProxy.get(TriverDBProxy.class);
        if (proxy.isReady()) {
            StringBuilder sb = new StringBuilder();
            sb.append("REPLACE INTO ").append("cached_plugin_subscription").append("(");
            sb.append("pluginId").append(", ");
            sb.append("appId").append(", ");
            sb.append("lastRequestTimeStamp").append(", ");
            sb.append("extra").append(")");
            sb.append(" VALUES(");
            sb.append("'").append(escapeSql(pluginId)).append("'").append(", ");
            sb.append("'").append(escapeSql(appId)).append("'").append(",");
            // The request time is stamped as now, so clearUnusedExcept deletes subscriptions not
            // re-added within maxCacheTime.
            sb.append(System.currentTimeMillis()).append(",");
            // The extra column is always written as an empty string.
            sb.append("'").append("'");
            sb.append(")");
            String sql = sb.toString();
            proxy.execSQL(sql);
        }
    }
}
