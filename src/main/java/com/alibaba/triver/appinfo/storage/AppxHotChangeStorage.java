/*
 * Persists a host address and an on/off flag for appx hot change through SPUtils, under the keys
 * "IPAddress" and "useAppxHotChange".
 */
package com.alibaba.triver.appinfo.storage;

import com.alibaba.triver.kit.api.utils.SPUtils;

public class AppxHotChangeStorage {

    private static AppxHotChangeStorage mInstance;

    private AppxHotChangeStorage() {

    }

    public static synchronized AppxHotChangeStorage getInstance() {
        if (mInstance == null) {
            mInstance = new AppxHotChangeStorage();
        }

        return mInstance;
    }

    /**
     * Both values are written together under the lock. The readers take no lock and default to
     * false and to an empty string.
     */
    public synchronized void saveConfig(String ipValue, boolean appxStatus) {
        SPUtils.writeString("IPAddress", ipValue);
        SPUtils.writeBoolean("useAppxHotChange", appxStatus);
    }

    public boolean useAppxHotChange() {
        return SPUtils.readBoolean("useAppxHotChange", false);
    }

    public String getIPAddress() {
        return SPUtils.readString("IPAddress", "");
    }

}
