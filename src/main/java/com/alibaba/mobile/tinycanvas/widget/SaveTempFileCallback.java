/*
 * Receives the image plugin's result for a toTempFilePath request and forwards it to JS under the
 * request's callback id.
 */
package com.alibaba.mobile.tinycanvas.widget;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobile.tinycanvas.backend.GCanvasBackend;
import com.alibaba.mobile.tinycanvas.plugin.TinyImagePlugin;
import com.alibaba.mobile.tinycanvas.util.TinyLogUtils;
import com.alibaba.mobile.tinycanvas.util.TinyTraceUtil;

class SaveTempFileCallback implements TinyImagePlugin.ImageSaveCallback {
    final SaveTempFileTask task;

    SaveTempFileCallback(SaveTempFileTask task) {
        this.task = task;
    }

    @Override
    public void onSaveComplete(JSONObject outParams) {
        TinyLogUtils.logInfo("toTempFilePath save finished:" + outParams);
        JSONObject output = new JSONObject();
        // An error key in the plugin output takes priority: only the error text is returned, and
        // the failure is traced with the widget's ids, backend, original request options and cube
        // flag.
        if (outParams.containsKey("error")) {
            output.put("error", outParams.getString("error"));
            TinyLogUtils.logInfo("toTempFilePath save to file fail");
            String appId = task.widget.getAppId();
            String canvasDomId = task.widget.getCanvasDomId();
            GCanvasBackend canvasBackend = task.widget.backend;
            Object request = task.request;
            String reason = "3";
            boolean isCubeMode = task.widget.cubeMode;
            TinyTraceUtil.traceFailure(appId, canvasDomId, canvasBackend, request, reason, isCubeMode);
        } else {
            // On success both apFilePath and tempFilePath are copied; fastjson's getString gives
            // null for a key that is missing.
            output.put("apFilePath", outParams.getString("apFilePath"));
            output.put("tempFilePath", outParams.getString("tempFilePath"));
        }

        task.widget.sendResultToJs(output, task.callbackId);
    }
}
