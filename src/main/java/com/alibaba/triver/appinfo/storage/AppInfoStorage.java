/*
 * Caches app info records in a ten-entry in-memory LRU map, backed by the cached_app_info2 table
 * reached through the TriverDBProxy service. It also keeps one AcceleratorConfig in memory and
 * stores it as JSON under the "accelerator_config" key. Reads check memory first and fill it from
 * the database. Writes refresh a memory entry only if one is already present, then write the row.
 * Public methods are synchronized on the single instance from getInstance, skip database work when
 * the driver is not ready, and log exceptions instead of throwing them.
 */
package com.alibaba.triver.appinfo.storage;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.triver.appinfo.core.AcceleratorConfig;
import com.alibaba.triver.appinfo.utils.AppInfoConfigUtils;
import com.alibaba.triver.kit.api.utils.SPUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppInfoStorage {
    private static final String TAG = "AppInfoCenter";

    private static AppInfoStorage mInstance;

    private AcceleratorConfig sAConfig;

    /**
     * Static, so every caller shares it. LruCache counts entries by default, so it holds at most
     * 10 records keyed by appId and evicts the least recently used.
     */
    private static LruCache<String, AppInfoDao> sRAMCache = new LruCache<>(10);

    private AppInfoStorage() {
    }

    public synchronized static AppInfoStorage getInstance() {
        if (mInstance == null) {
            mInstance = new AppInfoStorage();
        }

        return mInstance;
    }

    // doubles single quotes so a value can sit inside an SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * The memory copy is replaced only when the appId is already cached, so a cached entry cannot
     * go stale after a write. Records that were never read stay out of memory until selectInfoById
     * loads them. Callers check driver readiness before calling this.
     */
    private void insertOrUpdate(AppInfoDao appInfoDao) {
        AppInfoDao existCache = sRAMCache.get(appInfoDao.appId);
        if (null != existCache) {
            sRAMCache.put(appInfoDao.appId, appInfoDao);
        }

        RVProxy.get(TriverDBProxy.class).insertOrUpdate(appInfoDao);
    }

    @WorkerThread
    public synchronized void clearAllExcept(List<String> appIdList) {
        try {
            if(null != sRAMCache) {
                // Memory is emptied before the readiness check, so it is cleared even when the
                // database is not ready.
                sRAMCache.evictAll();
            }

            TriverDBProxy driver = RVProxy.get(TriverDBProxy.class);
            if (driver.isReady()) {
                // Builds a quoted, comma-separated list: ids a and b'c give 'a','b''c'. A null or
                // empty list leaves the parentheses empty.
                StringBuilder stringBuilder = new StringBuilder();
                if(null != appIdList) {
                    Iterator<String> itera = appIdList.iterator();
                    while(itera.hasNext()) {
                        stringBuilder.append("'");
                        stringBuilder.append(escapeSql(itera.next()));
                        stringBuilder.append("'");
                        if(itera.hasNext()) {
                            stringBuilder.append(",");
                        }
                    }
                }

                String sql = "DELETE FROM cached_app_info2 WHERE appId NOT IN (" + stringBuilder.toString() + ")";
                driver.execSQL(sql);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "clearUnusedExcept error", e);
        }
    }

    @WorkerThread
    public synchronized void clearUnusedExcept(long expireTime, List<String> appIdList) {
        try {
            TriverDBProxy driver = RVProxy.get(TriverDBProxy.class);
            if (driver.isReady()) {
                StringBuilder stringBuilder = new StringBuilder();
                if(null != appIdList) {
                    Iterator<String> itera = appIdList.iterator();
                    while(itera.hasNext()) {
                        stringBuilder.append("'");
                        stringBuilder.append(escapeSql(itera.next()));
                        stringBuilder.append("'");
                        if(itera.hasNext()) {
                            stringBuilder.append(",");
                        }
                    }
                }

                // A row is deleted only if it was last requested before the cutoff and is not
                // listed. For example, now 10,000 and expireTime 3,000 give a cutoff of 7,000, so
                // a row stamped 6,999 goes and one stamped 7,000 stays. The memory cache is left
                // as it is here.
                long limitTime = System.currentTimeMillis() - expireTime;
                String sql = "DELETE FROM cached_app_info2 WHERE lastRequestTimeStamp < " + limitTime
                        + " AND appId NOT IN (" + stringBuilder.toString() + ")";
                driver.execSQL(sql);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "clearUnusedExcept error", e);
        }
    }

    @WorkerThread
    public synchronized void deleteById(String appId) {
        // Runs outside the try, so the memory entry is dropped even when the driver is not ready
        // or the delete fails.
        sRAMCache.remove(appId);

        try {
            TriverDBProxy driver = RVProxy.get(TriverDBProxy.class);
            if (driver.isReady()) {
                String sql = "DELETE FROM cached_app_info2 WHERE appId='" + escapeSql(appId) + "'";
                driver.execSQL(sql);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "deleteById error", e);
        }
    }

    @WorkerThread
    public synchronized void deleteByIds(Set<String> ids) {
        try {
            // Calling deleteById re-enters the instance lock, which Java monitors allow. Each
            // deleteById catches its own errors, so one failure does not stop the loop. A null set
            // throws here and is logged.
            for (String id : ids) {
                deleteById(id);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "deleteByIds error", e);
        }
    }

    @WorkerThread
    public synchronized AcceleratorConfig getConfig() {
        // Only saveConfig fills sAConfig. Until it runs, each call reads and parses the stored
        // JSON again, and returns null when nothing is stored or parsing fails.
        if(null != sAConfig) {
            return sAConfig;
        }

        try {
            String value = SPUtils.readString("accelerator_config", null);
            if(!TextUtils.isEmpty(value)) {
                AcceleratorConfig config = JSON.parseObject(value, AcceleratorConfig.class);
                return config;
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "getConfig errorr", e);
        }
        return null;
    }

    @WorkerThread
    public synchronized void insertOrUpdateInfo(AppInfoDao appInfo) {
        try {
            TriverDBProxy driver = RVProxy.get(TriverDBProxy.class);
            if (driver.isReady()) {
                insertOrUpdate(appInfo);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "insertOrUpdateInfo error", e);
        }
    }

    @WorkerThread
    public synchronized void saveConfig(AcceleratorConfig config) {
        // Set before serializing, so the in-memory config is in place even if writing it out
        // fails.
        sAConfig = config;
        try {
            String value = JSON.toJSONString(config);
            SPUtils.writeString("accelerator_config", value);
        } catch (Exception e) {
            RVLogger.e(TAG, "saveConfig error", e);
        }
    }

    @WorkerThread
    public synchronized Map<String,AppInfoDao> selectAll() {
        try {
            TriverDBProxy driver = RVProxy.get(TriverDBProxy.class);
            if (driver.isReady()) {
                String sql = "SELECT * FROM cached_app_info2";
                // Null when the driver is not ready or the query throws. selectInfoById reads this
                // map by appId.
                Map<String,AppInfoDao> result = driver.querySQL(sql);
                return result;
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "selectAll error", e);
        }
        return null;
    }

    @WorkerThread
    public synchronized AppInfoDao selectInfoById(String appId, String version) {
        try {
            // A version that is null, empty or "*" accepts any cached version. A version such as
            // "1.2" needs an exact string match.
            boolean hasSpecial = !TextUtils.isEmpty(version) && !"*".equals(version);
            AppInfoDao existCache = sRAMCache.get(appId);
            if (null != existCache && (!hasSpecial || version.equals(existCache.version))) {
                // hand out a copy unless deep cloning is switched off
                if (!AppInfoConfigUtils.closeAppInfoManagerDeepClone()) {
                    return JSON.parseObject(JSON.toJSONString(existCache), AppInfoDao.class);
                }
                return existCache;
            }

            TriverDBProxy driver = RVProxy.get(TriverDBProxy.class);
            if (driver.isReady()) {
                String sql;
                if (hasSpecial) {
                    sql = "SELECT * FROM cached_app_info2 WHERE appId='" + escapeSql(appId) + "' AND version='" + escapeSql(version) + "'";
                } else {
                    sql = "SELECT * FROM cached_app_info2 WHERE appId='" + escapeSql(appId) + "'";
                }
                Map<String,AppInfoDao> resultMap = driver.querySQL(sql);
                // When the query gives no map, the memory entry that failed the version test is
                // the fallback. It is put back in the cache, then fails the version check below,
                // so the call returns null.
                AppInfoDao result = (null == resultMap) ? existCache : resultMap.get(appId);
                if(null != result) { // cache to the sRAMCache
                    sRAMCache.put(appId, result);
                    if (hasSpecial && !version.equals(result.version)) {
                        RVLogger.d(TAG, appId + " don't hit DBCache, version is different!");
                        return null;
                    }
                }
                return result;
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "selectInfoById error", e);
        }
        return null;
    }

    @WorkerThread
    public synchronized void insertOrUpdateInfo(List<AppInfoDao> appInfoDaoList) {
        try {
            TriverDBProxy driver = RVProxy.get(TriverDBProxy.class);
            if (driver.isReady()) {
                // Items are written in order under one lock and one readiness check. A failure
                // partway through is logged, and the remaining items are skipped.
                for(AppInfoDao appInfo : appInfoDaoList) {
                    insertOrUpdate(appInfo);
                }
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "insertOrUpdateInfos error", e);
        }
    }

}
