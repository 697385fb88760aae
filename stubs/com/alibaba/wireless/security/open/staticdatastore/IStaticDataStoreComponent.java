// Stand-in for the security guard SDK (open API): the app's static keys.
package com.alibaba.wireless.security.open.staticdatastore;

/**
 * The app keys the app is built with, by index.
 */
public interface IStaticDataStoreComponent {
    String getAppKeyByIndex(int index, String authCode) throws com.alibaba.wireless.security.open.SecException;
}
