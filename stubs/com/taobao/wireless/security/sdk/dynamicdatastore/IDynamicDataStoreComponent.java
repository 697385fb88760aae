// Stand-in for the security guard SDK's persistent string store.
package com.taobao.wireless.security.sdk.dynamicdatastore;

public interface IDynamicDataStoreComponent {
    String getString(String key);

    boolean putString(String key, String value);

    void removeString(String key);
}
