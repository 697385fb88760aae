/*
 * Defines a persistent key-value store for one module that holds objects and byte streams. Each
 * set or remove operation comes in two forms: a blocking form that returns whether it succeeded,
 * and a form that reports the key and the result through one of the nested callback interfaces.
 */
package com.taobao.alivfssdk.cache;

import java.io.InputStream;

/**
 * A persistent key-value store of one module: Serializable objects and byte streams.
 */
public interface IAVFSCache {

    Object objectForKey(String key);

    boolean setObjectForKey(String key, Object value);

    /**
     * Callback form of the boolean setter: the result arrives through onObjectSetCallback with the
     * same key instead of as a return value.
     */
    void setObjectForKey(String key, Object value, OnObjectSetCallback callback);

    boolean removeObjectForKey(String key);

    void removeObjectForKey(String key, OnObjectRemoveCallback callback);

    boolean removeAllObject();

    void removeAllObject(OnAllObjectRemoveCallback callback);

    boolean setStreamForKey(String key, InputStream stream);

    InputStream inputStreamForKey(String key);

    void close();

    interface OnObjectSetCallback {
        void onObjectSetCallback(String key, boolean success);
    }

    interface OnObjectRemoveCallback {
        void onObjectRemoveCallback(String key, boolean success);
    }

    interface OnAllObjectRemoveCallback {
        void onAllObjectRemoveCallback(boolean success);
    }
}
