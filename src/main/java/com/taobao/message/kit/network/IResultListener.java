package com.taobao.message.kit.network;

import java.util.Map;

/**
 * <pre>
 *     title: send request callback<br>
 * </pre>
 */

public interface IResultListener {
    /**
     * Called once with the status code and the result map.
     */
    void onResult(int statusCode, Map<String, Object> data);
}
