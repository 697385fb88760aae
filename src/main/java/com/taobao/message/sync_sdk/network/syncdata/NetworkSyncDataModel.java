/*
 * Holds the result of one sync for a single account. Keyed status values sit in syncDataStatusMap
 * and keyed lists of DataSyncModel sit in syncDataValuesMap, tagged with the namespace, account
 * type and account id they belong to. It is a plain mutable bean filled through setters. size() is
 * the one derived value: the number of DataSyncModel items across all lists.
 */
package com.taobao.message.sync_sdk.network.syncdata;

import com.taobao.message.sync_sdk.sdk.model.DataSyncModel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 返回给上层的对象
 * <p>
 * sync的返回对象
 */
public class NetworkSyncDataModel implements Serializable {

    /**
     * Per-key Long values. Although size() never reads it, it still returns 0 whenever this map is
     * null.
     */
    private Map<String, Long> syncDataStatusMap;
    private Map<String, List<DataSyncModel>> syncDataValuesMap;
    private int namespace;
    private int accountType;
    private String accountId;

    public Map<String, Long> getSyncDataStatusMap() {
        return syncDataStatusMap;
    }

    public void setSyncDataStatusMap(Map<String, Long> syncDataStatusMap) {
        this.syncDataStatusMap = syncDataStatusMap;
    }

    public Map<String, List<DataSyncModel>> getSyncDataValuesMap() {
        return syncDataValuesMap;
    }

    public void setSyncDataValuesMap(Map<String, List<DataSyncModel>> syncDataValuesMap) {
        this.syncDataValuesMap = syncDataValuesMap;
    }

    public int getNamespace() {
        return namespace;
    }

    public void setNamespace(int namespace) {
        this.namespace = namespace;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Counts items, not keys. It returns 0 if either map is null, even when the other holds data;
     * otherwise it sums list sizes, so each list must be non-null. For example, values
     * {"a":[x,y],"b":[z]} give 3.
     */
    public int size() {
        if (syncDataStatusMap == null || syncDataValuesMap == null) {
            return 0;
        }

        int size = 0;
        for (Map.Entry<String, List<DataSyncModel>> entry : syncDataValuesMap.entrySet()) {
            size += entry.getValue().size();
        }
        return size;
    }

    @Override
    public String toString() {
        return "NetworkSyncDataModel{" +
                "syncDataStatusMap=" + syncDataStatusMap +
                ", syncDataValuesMap=" + syncDataValuesMap +
                ", namespace=" + namespace +
                ", accountType=" + accountType +
                ", accountId='" + accountId + '\'' +
                '}';
    }
}
