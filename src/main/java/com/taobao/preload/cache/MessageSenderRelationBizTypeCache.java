/*
 * Process-wide singleton holding a least-recently-used map from a user id to a biz type string,
 * capped at 200 entries; MsgSenderRelationProcessor fills it, and get returns null for an id that
 * is unknown or has been evicted.
 */
package com.taobao.preload.cache;

import android.util.LruCache;

public class MessageSenderRelationBizTypeCache {

    private static MessageSenderRelationBizTypeCache instance = new MessageSenderRelationBizTypeCache();

    private LruCache<String, String> cache;
    private boolean enabled = true;

    private MessageSenderRelationBizTypeCache() {
        cache = new LruCache<>(200);
    }

    public static MessageSenderRelationBizTypeCache getInstance() {
        return instance;
    }

    public void put(String userId, String bizType) {
        cache.put(userId, bizType);
    }

    public String get(String userId) {
        return cache.get(userId);
    }
}
