package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

/**
 * Key-value storage of the engine's page data.
 */
public interface IStorage {
    boolean putCache(String key, Object value);

    Object getCache(String key);

    void getCache(String key, OnGetListener listener);

    interface OnGetListener {
        void onGet(Object value);
    }
}
