// Stand-in for the Ariver worker contract: what runs an app's script and hands its events on to a page's render side.
package com.alibaba.ariver.engine.api;

import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.fastjson.JSONObject;

public interface Worker {

    void sendToRender(Render render, String event, JSONObject data, SendToRenderCallback callback);
}
