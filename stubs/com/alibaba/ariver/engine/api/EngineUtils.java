// Stand-in for the Ariver engine helpers: an engine's worker (no script engine here: it hands events to the engine's bridge, which keeps them for the page), and sending an event through it.
package com.alibaba.ariver.engine.api;

import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.fastjson.JSONObject;

public class EngineUtils {

    public static Worker getWorker(RVEngine engine) {
        if (engine == null) {
            return null;
        }
        return (render, event, data, callback) -> engine.getBridge().sendToRender(event, data, callback);
    }

    public static void sendToRender(Render render, Worker worker, String event, JSONObject data, SendToRenderCallback callback) {
        if (worker != null) {
            worker.sendToRender(render, event, data, callback);
        }
    }
}
