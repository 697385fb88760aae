package com.alibaba.wireless.security.open.dynamicdatastore;

/**
 * A store of strings that lasts across runs of the app.
 */
public interface IDynamicDataStoreComponent {
    String getString(String key) throws com.alibaba.wireless.security.open.SecException;

    int putString(String key, String value) throws com.alibaba.wireless.security.open.SecException;

    void removeString(String key) throws com.alibaba.wireless.security.open.SecException;
}
