package com.taobao.message.kit.apmmonitor.toolbox;

import android.support.annotation.Nullable;
import android.util.LruCache;

public class UserUtil {

    private static LruCache<Long, String> userIdMap;

    /**
     * Caches up to 16 string forms of ids. A null id is converted without using the cache. The lazy init is
     * not synchronized.
     */
    public static String longUserId2StringUserId(@Nullable Long longUserId) {
        if (longUserId == null) {
            return String.valueOf(longUserId);
        }
        if (userIdMap == null) {
            userIdMap = new LruCache<>(16);
        }
        String value = userIdMap.get(longUserId);
        if (value != null) {
            return value;
        } else {
            value = String.valueOf(longUserId);
            userIdMap.put(longUserId, value);
            return value;
        }
    }

}
