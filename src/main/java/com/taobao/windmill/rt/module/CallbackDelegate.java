/*
 * Holds the Promise for one bridge call and gives subclasses a way to shape results into maps,
 * alongside a fixed set of status strings for reporting outcomes.
 */
package com.taobao.windmill.rt.module;

import java.util.HashMap;
import java.util.Map;

public class CallbackDelegate {
    public static final String FAILED = "FAILED";
    public static final String NOT_IMPLEMENTED = "NOT_IMPLEMENTED";
    public static final String USER_CANCELED = "USER_CANCELED";
    public static final String USER_DENIED = "USER_DENIED";
    public static final String NOT_SUPPORTED = "NOT_SUPPORTED";
    public static final String SUCCESS = "SUCCESS";
    public static final String TIMEOUT = "TIMEOUT";
    public static final String NO_PERMISSION = "NO_PERMISSION";

    private Promise mPromise;

    public CallbackDelegate(Promise promise) {
        mPromise = promise;
    }

    protected Promise getPromise() {
        return mPromise;
    }

    /**
     * A Map argument is returned as the same object under an unchecked cast; anything else, null
     * included, is wrapped, so "ok" becomes {"data": "ok"}.
     */
    protected Map<String, Object> parseDataToMap(Object data) {
        if (data instanceof Map) {
            return (Map<String, Object>) data;
        }
        Map<String, Object> mapData = new HashMap<>();
        mapData.put("data", data);
        return mapData;
    }
}
