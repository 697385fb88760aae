/*
 * Carries map location reads and writes across processes to MapStorageHandler through
 * RVRemoteUtils. Each request is a Bundle holding a method name and, for writes, the x and y
 * values. The reply Bundle holds an error code and, for reads, x and y. The Page overloads resolve
 * the page's App, or null when there is no page, and delegate to the App overloads.
 */
package com.alibaba.ariver.commonability.map.app.storage;

import static com.alibaba.ariver.commonability.map.app.storage.MapStorageHandler.ERROR_SUCCESS;
import static com.alibaba.ariver.commonability.map.app.storage.MapStorageHandler.KEY_ERROR;
import static com.alibaba.ariver.commonability.map.app.storage.MapStorageHandler.KEY_METHOD;
import static com.alibaba.ariver.commonability.map.app.storage.MapStorageHandler.KEY_X;
import static com.alibaba.ariver.commonability.map.app.storage.MapStorageHandler.KEY_Y;
import static com.alibaba.ariver.commonability.map.app.storage.MapStorageHandler.METHOD_GET_LOCATION;
import static com.alibaba.ariver.commonability.map.app.storage.MapStorageHandler.METHOD_SET_LOCATION;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.commonability.core.ipc.RVRemoteUtils;
import com.alibaba.ariver.commonability.core.ipc.RemoteCallback;
import com.alibaba.ariver.commonability.map.app.bridge.H5DataCallback;
import com.alibaba.ariver.commonability.map.sdk.api.mapcore.RVDPoint;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class MapStorageClient {

    /**
     * Shared instance; the class keeps no state of its own.
     */
    public static final MapStorageClient INSTANCE = new MapStorageClient();

    public void postLocation(Page page, RVDPoint location) {
        postLocation(page != null ? page.getApp() : null, location);
    }

    public void requestLocation(Page page, H5DataCallback<RVDPoint> callback) {
        requestLocation(page != null ? page.getApp() : null, callback);
    }

    public void postLocation(App app, RVDPoint location) {
        // A null location sends nothing and produces no log entry.
        if (location == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_METHOD, METHOD_SET_LOCATION);
        bundle.putDouble(KEY_X, location.x);
        bundle.putDouble(KEY_Y, location.y);

        RVRemoteUtils.call(app, bundle, MapStorageHandler.class, new RemoteCallback() {
            @Override
            public void callback(Bundle params) {
                // The reply is only logged. Because the error key defaults to ERROR_SUCCESS, a
                // reply without that key is also logged as success.
                RVLogger.d("RVEmbedMapView", "MapLocationClient.postLocation: callback " + (BundleUtils.getInt(params, KEY_ERROR, ERROR_SUCCESS) == ERROR_SUCCESS));
            }
        });
    }

    /**
     * The request is sent even when callback is null; the reply is then only logged.
     */
    public void requestLocation(App app, H5DataCallback<RVDPoint> callback) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_METHOD, METHOD_GET_LOCATION);

        RVRemoteUtils.call(app, bundle, MapStorageHandler.class, new RemoteCallback() {
            @Override
            public void callback(Bundle params) {
                RVLogger.d("RVEmbedMapView", "MapLocationClient.requestLocation: callback " + (BundleUtils.getInt(params, KEY_ERROR, ERROR_SUCCESS) == ERROR_SUCCESS));
                if (callback != null) {
                    RVDPoint rvPoint = new RVDPoint();
                    // Missing x or y values read as -1. The handler also sends -1 when nothing is
                    // stored, so the callback gets a point of (-1,-1) instead of null and has to
                    // test for it.
                    rvPoint.x = BundleUtils.getDouble(params, KEY_X, -1f);
                    rvPoint.y = BundleUtils.getDouble(params, KEY_Y, -1f);
                    callback.callback(rvPoint);
                }
            }
        });
    }

}
