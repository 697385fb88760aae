/*
 * Builds and sends the JS reply for a finished draw call, then tells the widget's listener that
 * the frame was sent.
 */
package com.alibaba.mobile.tinycanvas.widget;

import com.alibaba.fastjson.JSONObject;

class DrawFinishTask implements Runnable {
    final DrawCallback callback;

    DrawFinishTask(DrawCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        JSONObject response = new JSONObject();
        // With the callback feature off, the reply is an empty object but is still sent under the
        // callback id.
        if (this.callback.widget.widgetParams.getFeature().isCallbackEnabled()) {
            response.put("success", true);
            // The request's timeStamp is echoed back as sendTimestamp; keys that are absent from
            // the map are left out of the reply.
            if (this.callback.map.containsKey("timeStamp")) {
                response.put("sendTimestamp", this.callback.map.get("timeStamp"));
            }

            if (this.callback.map.containsKey("receiveTimestamp")) {
                response.put("receiveTimestamp", this.callback.map.get("receiveTimestamp"));
            }

            response.put("callbackTimestamp", System.currentTimeMillis());
        }

        this.callback.widget.sendResultToJs(response, this.callback.callbackId);
        if (this.callback.widget.listener != null) {
            this.callback.widget.listener.onFrameSendFinish();
        }
    }
}
