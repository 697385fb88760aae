/*
 * Bridges the WebAR engine bridge to an app-supplied ARDelegate. The single instance registers
 * itself with WebARBridge on construction, and the engine then calls sessionStart, onARFrame and
 * webarFuncCall, which forward to the static delegate when one is set and are otherwise dropped.
 * sessionStart and onARFrame remember the engine's Callback and pass this manager to the delegate,
 * which later returns results through onResult. onResult wraps the ARFrameData in a WebARFrame for
 * the most recently stored callback, so a session start or frame call must come first.
 */
package com.uc.webkit;

import org.chromium.base.Callback;
import org.chromium.base.ar.IARMananger;
import org.chromium.base.ar.WebARBridge;
import org.chromium.base.ar.WebARFrame;

public final class ARManager2 extends ARManagerBase implements IARMananger {
    /**
     * Static, so the delegate is shared by every caller and can be set before or after
     * getInstance.
     */
    private static ARDelegate delegate;
    private static ARManager2 instance;
    /**
     * Replaced on every sessionStart or onARFrame that reaches a delegate; onFrameReady always
     * reports to the latest one.
     */
    private Callback callback = null;

    private ARManager2() {
        WebARBridge.getInstance().setARManagerBridge(this);
    }

    /**
     * Reports 1 when a delegate is installed and 0 otherwise.
     */
    public static int isBridgeReady() {
        if (delegate != null)
            return 1;
        return 0;
    }

    @Override
    public final void onFrameReady(ARFrameData data) {
        WebARFrame f = new WebARFrame(data.status, data.timestamp, data.pose, data.viewMatrix, data.projectionMatrix);
        callback.onResult(f);
    }

    @Override
    public final boolean onARFrame(byte[] data, int width, int height, int quat, int observePos, int current, Callback callback) {
        // Reading the static field once means a concurrent setDelegate(null) cannot clear it
        // between the check and the call.
        ARDelegate d = delegate;
        if (d != null) {
            this.callback = callback;
            return d.handleFrame(data, width, height, quat, observePos, current, this);
        }
        return false;
    }

    @Override
    public final void onResult(Object data){
        // The cast requires ARFrameData; any other object throws ClassCastException.
        this.onFrameReady((ARFrameData)data);

    }

    @Override
    public final void sessionStart(int width, int height, int cameraNo, int time, int systemId, String sessionType, String sessionConfig, Callback callback) {
        ARDelegate d = delegate;
        if (d != null) {
            this.callback = callback;
            // Only sessionConfig reaches the delegate, as its variable argument; sessionType is
            // not forwarded.
            d.startSession(width, height, cameraNo, time, systemId, sessionConfig, this);
        }
    }

    @Override
    public final void webarFuncCall(String funcName, Object params) {
        ARDelegate d = delegate;
        if (d != null) {
            d.onFuncCall(funcName, params);
        }
    }

    /**
     * Synchronized so two first callers cannot build two instances and register twice with
     * WebARBridge.
     */
    public static synchronized ARManager2 getInstance() {
        if (instance == null) {
            instance = new ARManager2();
        }
        return instance;
    }

    public static void setDelegate(ARDelegate delegate) {
        ARManager2.delegate = delegate;
    }

    public static void callWebFunc(WebMessage3 view, String params) {
        ARDelegate d = delegate;
        if (d != null) {
            d.callWebFunc(view, params);
        }
    }
}
