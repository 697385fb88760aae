/*
 * Queries and clears per-origin site storage, with the working instance supplied by CoreFactory
 * through getInstance. Results come back through ValueCallback, as a map report or a single Long
 * for one origin's usage or quota.
 */
package com.uc.webkit;

import android.webkit.ValueCallback;

import java.util.Map;

/**
 * 站点存储数据查询和清理
 */
public class StorageUsage {

    @Deprecated
    public interface LegacyCallback {
    }

    /**
     * 用于向调用者描述存储占用的内部类
     */
    public static class UsageRecord {
        private String origin = null;
        private long usedBytes = 0;
        private long quotaBytes = 0;

        /**
         * Records one origin's bytes in use and its quota in bytes, e.g. 2048 used of a 10485760
         * quota.
         */
        public UsageRecord(String origin, long usedBytes, long quotaBytes) {
            this.origin = origin;
            this.usedBytes = usedBytes;
            this.quotaBytes = quotaBytes;
        }
    }

    public static StorageUsage getInstance() {
        return CoreFactory.getInstance().getStorageUsage();
    }

    /**
     * 获取各站点占用的存储空间
     */
    public void getUsageReport(ValueCallback<Map> callback) {}

    /**
     * 清除指定 origin 的存储数据
     *
     * @param origin 等待清除的 origin
     */
    public void clearOrigin(String origin) {}

    /**
     * 清除全部存储数据
     */
    public void clearAll() {}

    /**
     * 获取指定 origin 占用的存储大小
     */
    public void getOriginUsage(String origin, ValueCallback<Long> callback) {}

    public void removeOrigin(String origin) {}

    public void getOriginQuota(String origin, ValueCallback<Long> callback) {}
}
