// Stand-in for the Ariver app helpers: an event for the app goes to its engine's render side.
package com.alibaba.ariver.app;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.fastjson.JSONObject;

public class AppUtils {

    public static void sendToApp(App app, String event, JSONObject data, SendToRenderCallback callback) {
        if (app != null && app.getEngineProxy() != null) {
            app.getEngineProxy().getBridge().sendToRender(event, data, callback);
        }
    }
}
