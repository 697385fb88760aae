/*
 * Runs in the process that owns MapStorageServer and answers requests from MapStorageClient,
 * choosing an action by the method key and replying once per message through replay. A get
 * forwards to the server and replies with x and y, or with -1 for both when no location exists. A
 * set rejects a missing coordinate with ERROR_INVALID_PARAM, otherwise forwards to the server and
 * turns its Boolean into an error code. An unrecognized method replies ERROR_UNKNOWN.
 */
package com.alibaba.ariver.commonability.map.app.storage;

import android.os.Bundle;

import com.alibaba.ariver.commonability.core.ipc.RemoteHandler;
import com.alibaba.ariver.commonability.map.app.bridge.H5DataCallback;
import com.alibaba.ariver.commonability.map.sdk.api.mapcore.RVDPoint;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.ipc.IpcMessage;

public class MapStorageHandler extends RemoteHandler {

    /**
     * These keys and method names are statically imported by MapStorageClient, so both ends must
     * agree on any change.
     */
    public static final String KEY_METHOD = "method";
    public static final String METHOD_GET_LOCATION = "getL";
    public static final String METHOD_SET_LOCATION = "setL";
    public static final String KEY_X = "x";
    public static final String KEY_Y = "y";

    public static final String KEY_ERROR = "error";
    public static final int ERROR_SUCCESS = 0;
    public static final int ERROR_INVALID_PARAM = 2;
    public static final int ERROR_UNKNOWN = 3;

    @Override
    public void handleMessage(IpcMessage ipcMsg) {
        // mParams is read only after the superclass handler has run.
        super.handleMessage(ipcMsg);

        final String method = BundleUtils.getString(mParams, KEY_METHOD);
        if (METHOD_GET_LOCATION.equals(method)) {
            MapStorageServer.INSTANCE.getLocation(new H5DataCallback<RVDPoint>() {
                @Override
                public void callback(RVDPoint location) {
                    Bundle bundle = new Bundle();
                    if (location != null) {
                        bundle.putDouble(KEY_X, location.x);
                        bundle.putDouble(KEY_Y, location.y);
                    } else {
                        // A -1 pair marks "no location", which the client passes on unchanged.
                        bundle.putDouble(KEY_X, -1f);
                        bundle.putDouble(KEY_Y, -1f);
                    }
                    replay(bundle);
                }
            });

        } else if (METHOD_SET_LOCATION.equals(method)) {
            final RVDPoint location = new RVDPoint();
            location.x = BundleUtils.getDouble(mParams, KEY_X, -1f);
            location.y = BundleUtils.getDouble(mParams, KEY_Y, -1f);
            // -1 stands for a missing key, so a real coordinate of exactly -1 is rejected as well.
            // For example, (-1, 30.5) gets ERROR_INVALID_PARAM and is never stored.
            if (location.x == -1 || location.y == -1) {
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_ERROR, ERROR_INVALID_PARAM);
                replay(bundle);
                return;
            }

            MapStorageServer.INSTANCE.setLocation(location, new H5DataCallback<Boolean>() {
                @Override
                public void callback(Boolean success) {
                    Bundle bundle = new Bundle();
                    // A null or false result is reported as ERROR_UNKNOWN.
                    bundle.putInt(KEY_ERROR, Boolean.TRUE.equals(success) ? ERROR_SUCCESS : ERROR_UNKNOWN);
                    replay(bundle);
                }
            });

        } else {
            // Covers both an absent method key and an unrecognized one.
            Bundle bundle = new Bundle();
            bundle.putInt(KEY_ERROR, ERROR_UNKNOWN);
            replay(bundle);
        }
    }
}
