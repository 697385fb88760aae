// Stand-in for the Ariver answer channel of a call sent to native: the answer, and whether more answers follow.
package com.alibaba.ariver.engine.api.bridge.model;

import com.alibaba.fastjson.JSONObject;

public interface SendToNativeCallback {

    void onCallback(JSONObject data, boolean keepCallback);
}
