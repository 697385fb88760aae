// Stand-in for the Ariver answer of a page to an event sent to it.
package com.alibaba.ariver.engine.api.bridge.model;

import com.alibaba.fastjson.JSONObject;

/**
 * Answer of the page to an event sent to it.
 */
public interface SendToRenderCallback {
    void onCallBack(JSONObject data);
}
