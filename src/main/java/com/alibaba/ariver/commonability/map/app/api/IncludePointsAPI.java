/*
 * Takes the request's points and padding and asks the map container to fit those points in view,
 * using the command of the current map data. Padding arrives as a list that is turned into a
 * four-sided IncludePadding. Failures answer with the bridge's unknown error and are logged.
 */
package com.alibaba.ariver.commonability.map.app.api;

import com.alibaba.ariver.commonability.map.app.bridge.H5JsCallback;
import com.alibaba.ariver.commonability.map.app.data.IncludePadding;
import com.alibaba.ariver.commonability.map.app.data.IncludePoints;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * include maybe some points in map view.
 *
 */
public class IncludePointsAPI extends H5MapAPI {

    @Override
    public void call(H5MapContainer mapContainer, JSONObject data, H5JsCallback callback) {
        try {
            IncludePoints dataObject = JSON.toJavaObject(data, IncludePoints.class);

            IncludePadding padding = null;
            // A null or empty padding list leaves padding null, so the controller gets no padding
            // at all.
            if (dataObject.padding != null && dataObject.padding.size() != 0) {
                padding = new IncludePadding();

                // Four or more values are read as top, right, bottom, left, and any extra values
                // are ignored.
                if (dataObject.padding.size() >= 4) {
                    padding.top = dataObject.padding.get(0);
                    padding.right = dataObject.padding.get(1);
                    padding.bottom = dataObject.padding.get(2);
                    padding.left = dataObject.padding.get(3);
                } else {
                    // One to three values use only the first value for all four sides, so [10, 20]
                    // gives 10 on every side.
                    double value = dataObject.padding.get(0);
                    padding.top = value;
                    padding.right = value;
                    padding.bottom = value;
                    padding.left = value;
                }
            }

            mapContainer.includePointsController.setIncludePoints(dataObject.points, padding, false,
                    mapContainer.renderController.getMapData().command);

            callback.sendSuccess();
        } catch (Throwable throwable) {
            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
            RVLogger.e("RVEmbedMapView", throwable);
        }
    }
}
