// Stand-in for the security guard SDK (open API): a private string store of the app.
package com.alibaba.wireless.security.open.dynamicdatastore;

public interface IDynamicDataStoreComponent {
    String getString(String key);

    boolean putString(String key, String value);

    void removeString(String key);
}
