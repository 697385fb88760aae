/*
 * Reports facts about the current map view to the page as one JSON result: whether the map is 3D,
 * its size, the map SDK name and version, whether overseas maps are available, and whether the SDK
 * version calls for the newer style. A missing map view or any exception ends in error code 3.
 */
package com.alibaba.ariver.commonability.map.app.api;

import android.text.TextUtils;

import com.alibaba.ariver.commonability.map.app.bridge.H5JsCallback;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.sdk.api.RVMapsInitializer;
import com.alibaba.ariver.commonability.map.sdk.api.RVTextureMapView;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.commonability.map.sdk.utils.RVMapSDKUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.RVResourceUtils;
import com.alibaba.fastjson.JSONObject;

/**
 * get the properties of map view
 *
 */
public class GetMapPropertiesAPI extends H5MapAPI {

    /**
     * True only when the SDK reports a non-empty version that compareVersion ranks above 7.0.0; an
     * empty version gives false.
     */
    private boolean needStyleV7(MapSDKContext mapSDKContext) {
        String sdkVersion = RVMapsInitializer.getVersion(mapSDKContext);
        if (TextUtils.isEmpty(sdkVersion)) {
            return false;
        }
        int result = RVResourceUtils.compareVersion(sdkVersion, "7.0.0");
        return result > 0;
    }

    @Override
    public void call(H5MapContainer mapContainer, JSONObject data, H5JsCallback callback) {
        try {
            RVTextureMapView mapView = mapContainer.getMapView();
            if (mapView == null) {
                // A missing map view gets the same error code as an exception, but it is not
                // logged or reported.
                callback.sendError(3, "unknown");
                return;
            }

            // A map counts as 3D only when it is neither the 2D SDK nor the web SDK; isSupportAnim
            // just mirrors this flag.
            boolean boolIs3dMap = !mapView.is2dMapSdk() && !mapView.isWebMapSdk();

            JSONObject jsonResult = new JSONObject();
            jsonResult.put("success", true);
            jsonResult.put("is3d", boolIs3dMap);
            jsonResult.put("isSupportAnim", boolIs3dMap);
            jsonResult.put("width", mapView.getWidth());
            jsonResult.put("height", mapView.getHeight());
            // The SDK name is fixed, whichever SDK is actually in use.
            jsonResult.put("sdkName", "amap");
            jsonResult.put("sdkVersion", RVMapsInitializer.getVersion(mapView));

            boolean isSupportOversea = RVMapSDKUtils.isMapBoxExists();
            jsonResult.put("isSupportOversea", isSupportOversea);

            // The map view itself serves as the MapSDKContext used to look up the version.
            boolean needStyleV7 = needStyleV7(mapView);
            jsonResult.put("needStyleV7", needStyleV7);

            callback.sendBridgeResult(jsonResult);
        } catch (Throwable throwable) {
            callback.sendError(3, "unknown");
            RVLogger.e("RVEmbedMapView", throwable);
            mapContainer.reportController.reportJsApiError("getMapProperties", -1, throwable.getMessage());
        }
    }
}
