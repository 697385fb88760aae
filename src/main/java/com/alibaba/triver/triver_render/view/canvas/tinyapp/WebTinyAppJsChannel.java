/*
 * Forwards canvas events to an embedded canvas view and call results to a bridge callback. The
 * view is held through a WeakReference, so the channel does not keep it alive.
 */
package com.alibaba.triver.triver_render.view.canvas.tinyapp;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobile.tinycanvas.misc.BaseJsChannel;

import java.lang.ref.WeakReference;
import java.util.Map;

public class WebTinyAppJsChannel extends BaseJsChannel {

    private WeakReference<EmbedGCanvasView> mRef;

    public WebTinyAppJsChannel(WeakReference<EmbedGCanvasView> viewRef) {
        this.mRef = viewRef;
    }

    @Override
    public void sendEventToJs(String event, Map<String, Object> data) {
        // Events are dropped once the view has been collected, or when the data is not a
        // JSONObject.
        BaseEmbedView embedView = mRef.get();

        if (embedView != null && data instanceof JSONObject) {
            embedView.sendEvent(event, (JSONObject) data, null);
        }
    }

    /**
     * Results are delivered only when the context is a BridgeCallback and the result is a
     * JSONObject; any other pairing is ignored.
     */
    @Override
    public void sendResultToJs(Object callbackContext, Map<String, Object> result) {
        //webapp是BridgeCallback
        if (callbackContext != null
                && callbackContext instanceof BridgeCallback
                && result instanceof JSONObject) {
            ((BridgeCallback)callbackContext).sendJSONResponse((JSONObject)result);
        }
    }
}
