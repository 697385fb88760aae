/*
 * Supplies a device ID by reflectively calling a singleton's getImei method, and caches the first
 * non-empty answer in a static field shared by all instances.
 */
package com.alibaba.ariver.tools.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class RVToolsAlipayDeviceIdProvider implements RVToolsDeviceIdProvider {
    private static String imei = "";

    private String getDeviceIdOnce() {
        String deviceId = "";
        try {
            Class deviceInfoClazz = Class.forName("com.alipay.mobile.common.info.DeviceInfo");
            Method getInstanceMethod = deviceInfoClazz.getDeclaredMethod("getInstance");
            Object deviceInfoInst = getInstanceMethod.invoke(null);
            Method getImeiMethod = deviceInfoClazz.getDeclaredMethod("getImei");
            deviceId = (String) getImeiMethod.invoke(deviceInfoInst);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    @Override
    public String  getDeviceId() {
        // A failed lookup leaves the cache empty, and an empty cache triggers a new reflective
        // lookup on every call until one succeeds.
        if (TextUtils.isEmpty(imei)) {
            imei = getDeviceIdOnce();
        }
        return imei;
    }
}
