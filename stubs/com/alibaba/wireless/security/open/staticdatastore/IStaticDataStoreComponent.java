// Stand-in for the security guard SDK (open API): the app's static keys.
package com.alibaba.wireless.security.open.staticdatastore;

public interface IStaticDataStoreComponent {
    String getAppKeyByIndex(int index, String authCode);

    String getExtraData(String key, String authCode);
}
