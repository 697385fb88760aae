// Stand-in for the security guard SDK (open API): a private string store of the app.
package com.alibaba.wireless.security.open.dynamicdatastore;

/**
 * A store of strings that lasts across runs of the app.
 */
public interface IDynamicDataStoreComponent {
    String getString(String key) throws com.alibaba.wireless.security.open.SecException;

    int putString(String key, String value) throws com.alibaba.wireless.security.open.SecException;

    void removeString(String key) throws com.alibaba.wireless.security.open.SecException;
}
