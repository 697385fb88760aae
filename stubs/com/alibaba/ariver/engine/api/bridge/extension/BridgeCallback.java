// Stand-in for the Ariver bridge answer channel of one call: a JSON answer or a BridgeResponse.
package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * The answer channel of one bridge call.
 */
public interface BridgeCallback {

    void sendJSONResponse(JSONObject data);

    /** Answers the call; keep tells that more answers follow. */
    default void sendJSONResponse(JSONObject data, boolean keep) {
        sendJSONResponse(data);
    }

    void sendBridgeResponse(BridgeResponse response);
}
