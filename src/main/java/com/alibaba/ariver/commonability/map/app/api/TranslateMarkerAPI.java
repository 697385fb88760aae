/*
 * Moves a marker by binding the JSON params to a TranslateMarker and handing it, with the JS
 * callback, to the container's marker animation controller. Any exception during binding or
 * handoff is answered with error 3, logged and reported as a translateMarker API error.
 */
package com.alibaba.ariver.commonability.map.app.api;

import com.alibaba.ariver.commonability.map.app.bridge.H5JsCallback;
import com.alibaba.ariver.commonability.map.app.data.TranslateMarker;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * The api to translate the position of the marker.
 * */
public class TranslateMarkerAPI extends H5MapAPI {
    /**
     * api call start.
     */
    @Override
    public void call(H5MapContainer mapContainer, JSONObject params, H5JsCallback callback) {
        try {
            TranslateMarker translateMarker = JSON.toJavaObject(params, TranslateMarker.class);
            // A null binding sends no response here; otherwise the controller is given the
            // callback.
            if (translateMarker != null) {
                mapContainer.markerAnimController.translateMarker(translateMarker, callback);
            }
        } catch (Throwable t) {
            callback.sendError(3, "unknown");
            RVLogger.e("RVEmbedMapView", t);
            mapContainer.reportController.reportJsApiError("translateMarker", -1, t.getMessage());
        }
    }
}
