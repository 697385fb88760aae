/*
 * Process-wide singleton mapping a target id to a relation bizType string in an LRU map capped at
 * 200 entries. Callers store pairs with put(targetId, bizType) and read them with get, which
 * returns null for ids never stored or already evicted.
 */
package com.taobao.message.chat.component.messageflow.preload.cache;

import android.util.LruCache;

public class MessageSenderRelationBizTypeCache {

    private static final String TAG = "MessageSenderRelationPreloader";

    private static final int CACHE_SIZE_DEFAULT = 200;

    private static MessageSenderRelationBizTypeCache instance = new MessageSenderRelationBizTypeCache();

    private boolean open = true;

    private LruCache<String, String> relationBizTypeCache;

    private MessageSenderRelationBizTypeCache() {
        // Android's LruCache counts one unit per entry by default, so adding the 201st distinct id
        // evicts the least recently used one. Null keys or values make get and put throw.
        relationBizTypeCache = new LruCache<>(CACHE_SIZE_DEFAULT);
    }

    public static MessageSenderRelationBizTypeCache getInstance() {
        return instance;
    }

    public String get(String targetId) {
        return relationBizTypeCache.get(targetId);
    }

    public void open(boolean open) {
        this.open = open;
    }

    public void put(String targetId) {
    }

    public void put(String targetId, String bizType) {
        relationBizTypeCache.put(targetId, bizType);
    }
}
