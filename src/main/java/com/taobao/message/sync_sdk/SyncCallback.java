/*
 * Listener for a sync run of one namespace and account. It is told the data types at the start and
 * then per-type item counts for each page and at the end, with SyncData as the per-type count
 * value.
 */
package com.taobao.message.sync_sdk;

import java.util.HashSet;
import java.util.Set;

/**
 * 同步过程的监听：开始、每页结束、全部结束（参数依次为命名空间、账号类型、账号）
 */
public interface SyncCallback {

    void onSyncBegin(int namespace, int accountType, String accountId, Set<String> syncDataTypes);

    void onSyncPageFinish(int namespace, int accountType, String accountId, Set<SyncData> data);

    void onSyncFinish(int namespace, int accountType, String accountId, Set<SyncData> data);

    /**
     * 一个同步数据类型本页收到的条数
     */
    class SyncData {
        /**
         * SyncData does not override equals or hashCode, so sets of it compare elements by
         * identity.
         */
        public final String syncDataType;
        public final int dataSize;

        public SyncData(String syncDataType, int dataSize) {
            this.syncDataType = syncDataType;
            this.dataSize = dataSize;
        }

        /**
         * 各类型都没有收到数据
         */
        public static Set<SyncData> obtain(Set<String> syncDataTypes) {
            // Each input type yields one element with count 0, so {"a","b"} gives {a:0, b:0}; a
            // null input gives an empty set.
            Set<SyncData> result = new HashSet<>();
            if (syncDataTypes != null) {
                for (String type : syncDataTypes) {
                    result.add(new SyncData(type, 0));
                }
            }
            return result;
        }

        @Override
        public String toString() {
            return syncDataType + ":" + dataSize;
        }
    }
}
