package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * The answer channel of one bridge call.
 */
public interface BridgeCallback {

    void sendJSONResponse(JSONObject data);

    void sendBridgeResponse(BridgeResponse response);
}
