/*
 * Keeps one SyncWorker per account key, built by KeyGenerator from namespace, account type and id,
 * and creates the worker on first request. Nothing here removes entries or closes workers.
 */
package com.taobao.message.sync_sdk.sdk.worker;

import com.taobao.message.sync_sdk.util.KeyGenerator;

import java.util.HashMap;
import java.util.Map;

/**
 * SyncWorker 创建工厂
 */
public class SyncWorkerFactory {

    private static Map<String, SyncWorker> syncWorkerMap = new HashMap<>();

    /**
     *
     * @param namespace 命名空间
     * @param accountType 账号类型
     * @param originalIdentifier 账号id
     * @return
     */
    public static SyncWorker getSyncWorker(int namespace, int accountType, String originalIdentifier) {
        String key = KeyGenerator.generate(namespace, accountType, originalIdentifier);
        SyncWorker syncWorker = syncWorkerMap.get(key);
        if (syncWorker == null) {
            synchronized (SyncWorkerFactory.class) {
                syncWorker = syncWorkerMap.get(key);
                // Rechecking under the class lock means two callers that both missed the first
                // lookup end up sharing one worker, so only one consumer is started per key.
                if (syncWorker == null) {
                    syncWorker = new SyncWorker(namespace, accountType, originalIdentifier);
                    syncWorkerMap.put(key, syncWorker);
                }
            }
        }
        return syncWorker;
    }
}
