/*
 * Static, process-wide registry keeping one push handler per data type, shared across identifiers,
 * where the last registration wins.
 */
package com.taobao.message.sync_sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按同步数据类型登记的推送数据处理者
 */
public class SyncHandlerManager {

    private static final Map<String, SyncPushDataHandler> sPushDataHandlers = new ConcurrentHashMap<>();

    public static void registerSyncPushDataHandler(String syncDataType, SyncPushDataHandler handler) {
        // Null keys and handlers are ignored, since ConcurrentHashMap accepts neither.
        if (syncDataType == null || handler == null) {
            return;
        }
        sPushDataHandlers.put(syncDataType, handler);
    }

    public static SyncPushDataHandler getSyncPushDataHandler(String syncDataType) {
        return syncDataType == null ? null : sPushDataHandlers.get(syncDataType);
    }
}
