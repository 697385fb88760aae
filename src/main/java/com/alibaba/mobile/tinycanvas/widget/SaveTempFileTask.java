/*
 * Runs on the main thread once the backend has produced toTempFilePath image bytes, and hands them
 * to the image plugin together with the app and session ids; the plugin's callback then replies to
 * JS.
 */
package com.alibaba.mobile.tinycanvas.widget;

import com.alibaba.mobile.tinycanvas.plugin.TinyPluginManager;

import java.util.HashMap;
import java.util.Map;

class SaveTempFileTask implements Runnable {
    final TinyCanvasWidget widget;
    final Object data;
    final Object request;
    final Object callbackId;

    SaveTempFileTask(TinyCanvasWidget widget, Object data, Object request, Object callbackId) {
        this.widget = widget;
        this.data = data;
        this.request = request;
        this.callbackId = callbackId;
    }

    @Override
    public void run() {
        byte[] bytes = null;
        if (this.data != null) {
            // data is expected to be a byte array; a null result is still passed on, so the plugin
            // receives a null bytes entry.
            bytes = (byte[]) this.data;
            this.widget.logMessage("toTempFilePath result:" + bytes.length);
        } else {
            this.widget.logMessage("toTempFilePath result empty!");
        }

        Map<String, Object> params = new HashMap<>();
        params.put("appId", this.widget.getAppId());
        // The id is the current millisecond time written as a string.
        params.put("id", String.valueOf(System.currentTimeMillis()));
        params.put("bytes", bytes);
        params.put("sessionId", this.widget.getAppEnv().getAppName());
        TinyPluginManager
                .getInstance()
                .getImagePlugin()
                .saveToTempFilePath(params, new SaveTempFileCallback(this));
    }
}
