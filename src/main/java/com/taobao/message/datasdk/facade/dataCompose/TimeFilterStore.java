package com.taobao.message.datasdk.facade.dataCompose;

import com.taobao.message.kit.util.SharedPreferencesUtil;

/**
 * Clear time of the conversation list of one account and channel type: conversations whose order
 * time is not after it are no longer shown. Kept in shared preferences, so a clear holds after a
 * restart; 0 until one is set.
 */
public class TimeFilterStore {

    private static final String KEY_PREFIX = "conversation_clear_time_";

    public static void setClearTime(String identifier, String channelType, long timestamp) {
        SharedPreferencesUtil.addLongSharedPreference(key(identifier, channelType), timestamp);
    }

    public static long getClearTime(String identifier, String channelType) {
        return SharedPreferencesUtil.getLongSharedPreference(key(identifier, channelType), 0L);
    }

    private static String key(String identifier, String channelType) {
        return KEY_PREFIX + identifier + "_" + channelType;
    }
}
