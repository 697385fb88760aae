/*
 * Applies a requested map type to the embedded map and records it in the container's render state.
 * The integer mapType from the request is translated by the static setMapType into the map SDK's
 * own constant. The value is then stored in the map data, the data is invalidated, the value is
 * cached in the render optimizer under "map-type", and a change check runs. Requests are refused
 * while a custom map style has been rendered.
 */
package com.alibaba.ariver.commonability.map.app.api;

import com.alibaba.ariver.commonability.map.app.bridge.H5JsCallback;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

/**
 * The api to set map type.
 * */
public class SetMapTypeAPI extends H5MapAPI {
    /**
     * These are the integer codes accepted from the JS side; setMapType translates them into SDK
     * constants rather than passing them through.
     */
    public static final int MAP_TYPE_NORMAL = 0;
    public static final int MAP_TYPE_SATELLITE = 1;
    public static final int MAP_TYPE_NIGHT = 2;
    public static final int MAP_TYPE_NAVI = 3;
    public static final int MAP_TYPE_BUS = 4;

    /**
     * api call start.
     */
    @Override
    public void call(H5MapContainer mapContainer, JSONObject params, H5JsCallback callback) {
        // -1 doubles as the "absent" marker, so an explicit -1 is rejected too. Other unknown
        // values pass here and render as normal.
        int mapType = JSONUtils.getInt(params, "mapType", -1);
        if (mapType == -1) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        RVAMap aMap = mapContainer.getMap();
        if (aMap == null) {
            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
            return;
        }
        // A rendered custom style takes precedence, so switching type is refused with an error
        // instead of overriding it.
        if (mapContainer.renderController.hasRenderedCustomMapStyle()) {
            RVLogger.d("RVEmbedMapView", "setMapType when customMapStyle rendered");
            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
            return;
        }
        // The SDK call comes first. The stored value, invalidation and optimizer entry then keep
        // render state consistent with what the map displays.
        setMapType(aMap, mapType);
        mapContainer.renderController.getMapData().mapType = mapType;
        mapContainer.renderController.invalidateMapData();
        mapContainer.renderOptimizer.put("map-type", mapType);
        mapContainer.renderController.checkMapDataChanged();
        callback.sendSuccess();
    }

    public static void setMapType(RVAMap aMap, int mapType) {
        switch (mapType) {
            case MAP_TYPE_NORMAL:
            // default shares the normal branch, so an unknown code such as 7 renders as a normal
            // map.
            default:
                aMap.setMapType(RVAMap.MAP_TYPE_NORMAL(aMap));
                break;
            case MAP_TYPE_SATELLITE:
                aMap.setMapType(RVAMap.MAP_TYPE_SATELLITE(aMap));
                break;
            case MAP_TYPE_NIGHT:
                aMap.setMapType(RVAMap.MAP_TYPE_NIGHT(aMap));
                break;
            case MAP_TYPE_NAVI:
                aMap.setMapType(RVAMap.MAP_TYPE_NAVI(aMap));
                break;
            case MAP_TYPE_BUS:
                aMap.setMapType(RVAMap.MAP_TYPE_BUS(aMap));
                break;
        }
    }
}
