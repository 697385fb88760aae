/*
 * Caches app info records in two tiers: a static ten-entry LruCache keyed by appId, backed by the
 * cached_app_info2 table reached through the TriverDBProxy that RVProxy supplies. Reads check
 * memory first and fill it from the database on a miss. Deletes drop the memory entry before
 * touching the table, and writes replace a memory entry only when one already exists. Database
 * work runs only when the proxy reports isReady, and exceptions are logged and swallowed, so
 * callers get null or no change instead of an error. An accelerator config is kept in an instance
 * field and stored as JSON through SPUtils.
 */
package com.alibaba.triver.center.storage;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.center.AcceleratorConfig;
import com.alibaba.triver.kit.api.utils.SPUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppInfoStorage {
    private static final String TAG = "AriverTriver:AppInfoCenter";

    /**
     * Shared by all callers and capped at ten entries, evicting the least recently used, so only
     * recently touched appIds stay in memory.
     */
    private static LruCache<String, AppInfoDao> sRAMCache = new LruCache<>(10);

    private AcceleratorConfig sAConfig;
    private static AppInfoStorage mInstance;

    private AppInfoStorage() {
    }

    public static AppInfoStorage getInstance() {
        if (mInstance == null) {
            mInstance = new AppInfoStorage();
        }
        return mInstance;
    }

    // Doubles single quotes so a value can be placed inside a quoted SQL literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @WorkerThread
    public AppInfoDao selectInfoById(String appId, String version) {
        try {
            // A null, empty or "*" version means any version will do; "1.2.0" is valid and demands
            // an exact match.
            boolean validVersion = !TextUtils.isEmpty(version) && !"*".equals(version);

            // Try get from RAM cache first
            AppInfoDao appInfoDao = sRAMCache.get(appId);
            // A memory hit counts only when no version was asked for or it equals the cached one;
            // a cached "1.0" asked for as "2.0" falls through to the database.
            if (appInfoDao != null && (!validVersion || version.equals(appInfoDao.version))) {
                RVLogger.d(TAG, appId + " hit RAMCache");
                return appInfoDao;
            }

            // Try get from DB cache
            TriverDBProxy proxy = RVProxy.get(TriverDBProxy.class);
            if (proxy.isReady()) {
                String sql;
                if (validVersion) {
                    sql = "SELECT * FROM cached_app_info2 WHERE appId='" + escapeSql(appId) + "' AND version='" + escapeSql(version) + "'";
                } else {
                    sql = "SELECT * FROM cached_app_info2 WHERE appId='" + escapeSql(appId) + "'";
                }
                // querySQL returns rows keyed by appId, so the record is looked up with the same
                // id used in the WHERE clause.
                Map<String, AppInfoDao> dataList = proxy.querySQL(sql);
                if (dataList != null) {
                    appInfoDao = dataList.get(appId);
                }
                if (appInfoDao != null) {
                    // Cached before the version check, so a row read here replaces any stale
                    // memory entry even when this call then returns null.
                    sRAMCache.put(appId, appInfoDao);
                    if (validVersion && !version.equals(appInfoDao.version)) {
                        RVLogger.d(TAG, appId + " don't hit DBCache, version is different!");
                        return null;
                    }
                    RVLogger.d(TAG, appId + " hit DBCache");
                    return appInfoDao;
                }
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "selectInfoById error", e);
        }
        // Reached on a database miss, when the proxy is not ready, or after any exception.
        return null;
    }

    @WorkerThread
    public Map<String, AppInfoDao> selectAll() {
        try {
            TriverDBProxy proxy = RVProxy.get(TriverDBProxy.class);
            if (proxy.isReady()) {
                String sql = "SELECT * FROM cached_app_info2";
                // Bypasses the memory tier entirely and returns whatever map querySQL gives.
                return proxy.querySQL(sql);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "selectAll error", e);
        }
        return null;
    }

    @WorkerThread
    public void deleteByIds(Set<String> ids) {
        try {
            // deleteById catches database errors itself; only a throw outside its try, such as a
            // null id passed to LruCache.remove, ends this loop early and skips the remaining ids.
            for (String id : ids) {
                deleteById(id);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "deleteByIds error", e);
        }
    }

    @WorkerThread
    public void deleteById(String id) {
        // Removed first and regardless of proxy readiness, so a later read cannot serve the
        // deleted record from memory.
        sRAMCache.remove(id);

        try {
            TriverDBProxy proxy = RVProxy.get(TriverDBProxy.class);
            if (proxy.isReady()) {
                String sql = "DELETE FROM cached_app_info2 WHERE appId='" + escapeSql(id) + "'";
                proxy.execSQL(sql);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "deleteById error", e);
        }
    }

    @WorkerThread
    public void insertOrUpdateInfo(AppInfoDao appInfoDao) {
        try {
            TriverDBProxy proxy = RVProxy.get(TriverDBProxy.class);
            if (proxy.isReady()) {
                // Readiness is checked here because insertOrUpdate does not check it itself.
                insertOrUpdate(appInfoDao);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "insertOrUpdateInfo error", e);
        }
    }

    @WorkerThread
    public void insertOrUpdateInfo(List<AppInfoDao> appInfoDaos) {
        try {
            TriverDBProxy proxy = RVProxy.get(TriverDBProxy.class);
            if (proxy.isReady()) {
                // An exception on one record stops the loop, leaving later records unwritten.
                for (AppInfoDao appInfoDao : appInfoDaos) {
                    insertOrUpdate(appInfoDao);
                }
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "insertOrUpdateInfos error", e);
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
                        // Each id is escaped, quoted and joined by commas; for example a and b'c
                        // become 'a','b''c'.
                        exceptBuilder.append("'").append(escapeSql(iterator.next())).append("'");
                        if (iterator.hasNext()) {
                            exceptBuilder.append(",");
                        }
                    }
                }
                // Rows last requested before now minus maxCacheTime in milliseconds are deleted;
                // maxCacheTime 86400000 keeps rows requested within the last day.
                long before = System.currentTimeMillis() - maxCacheTime;
                String sql = "DELETE FROM cached_app_info2 WHERE lastRequestTimeStamp < " + before +
                        " AND appId NOT IN (" + exceptBuilder.toString() + ")";
                proxy.execSQL(sql);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "clearUnusedExcept error", e);
        }
    }

    @WorkerThread
    public AcceleratorConfig getConfig() {
        // The field is set only by saveConfig; otherwise the stored JSON is read and parsed on
        // each call, since the parsed result is not assigned to the field.
        if (sAConfig != null) {
            return sAConfig;
        }
        try {
            String acStr = SPUtils.readString("accelerator_config", null);
            if (!TextUtils.isEmpty(acStr)) {
                return JSONObject.parseObject(acStr, AcceleratorConfig.class);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "getConfig errorr", e);
        }
        return null;
    }

    @WorkerThread
    public void saveConfig(AcceleratorConfig config) {
        // Assigned before the write, so getConfig returns this config even if serializing or
        // storing it fails.
        sAConfig = config;
        try {
            String acStr = JSONObject.toJSONString(config);
            SPUtils.writeString("accelerator_config", acStr);
        } catch (Exception e) {
            RVLogger.e(TAG, "saveConfig error", e);
        }
    }

    @WorkerThread
    public void clearAllExcept(List<String> except) {
        try {
            if (sRAMCache != null) {
                // Memory is emptied completely, excepted ids included, so those ids reload from
                // the database on their next read.
                sRAMCache.evictAll();
            }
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
                String sql = "DELETE FROM cached_app_info2 WHERE " +
                        "appId NOT IN (" + exceptBuilder.toString() + ")";
                proxy.execSQL(sql);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "clearUnusedExcept error", e);
        }
    }

    private void insertOrUpdate(AppInfoDao appInfoDao) {
        // Only an entry already in memory is refreshed; new records enter memory on their next
        // read, so writes never evict other cached apps.
        AppInfoDao ramCache = sRAMCache.get(appInfoDao.appId);
        if (ramCache != null) {
            sRAMCache.put(appInfoDao.appId, appInfoDao);
        }
        TriverDBProxy proxy = RVProxy.get(TriverDBProxy.class);
        proxy.insertOrUpdate(appInfoDao);
    }
}
