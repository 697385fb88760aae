package com.alibaba.mobileim.channel;

import com.taobao.message.kit.util.SharedPreferencesUtil;

/**
 * The WangXin login's kept secrets (session id and secret of each account), in the app's
 * preferences under a prefix of their own.
 */
public class WXSecurityStoreWrapper {

    private static final String PREFIX = "wx_secure_";

    public static void putString(String key, String value) {
        SharedPreferencesUtil.addStringSharedPreference(PREFIX + key, value);
    }

    public static String getString(String key) {
        return SharedPreferencesUtil.getStringSharedPreference(PREFIX + key);
    }
}
