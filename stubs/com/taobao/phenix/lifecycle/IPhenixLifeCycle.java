// Stand-in for the Phenix image loader's request stage listener.
package com.taobao.phenix.lifecycle;

import java.util.Map;

/**
 * Told about each image request's stages.
 */
public interface IPhenixLifeCycle {
    void onRequest(String bizType, String key, Map<String, Object> context);

    void onEvent(String bizType, String key, Map<String, Object> context);

    void onFinished(String bizType, String key, Map<String, Object> context);

    void onError(String bizType, String key, Map<String, Object> context);

    void onCancel(String bizType, String key, Map<String, Object> context);
}
