/*
 * Forwards AR calls to an IARMananger installed through setARManagerBridge, so callers can use the
 * shared instance before any manager exists. Until a manager is set, or after it is set to null,
 * sessionStart and webarFuncCall do nothing and onARFrame returns false without passing the
 * callback anywhere. The callback is handed to the manager untouched, so whether and when it runs
 * is up to the manager.
 */
package org.chromium.base.ar;

import org.chromium.base.Callback;

public class WebARBridge {

    private static WebARBridge sInstance = null;

    private IARMananger mARManagerBridge;

    public WebARBridge() {
        mARManagerBridge = null;
    }

    /**
     * Creates the shared instance on the first call and returns it afterwards; the constructor
     * stays public, so separate instances with their own manager can also exist.
     */
    public static WebARBridge getInstance() {
        if(sInstance == null) {
            sInstance = new WebARBridge();
        }
        return sInstance;
    }

    public boolean onARFrame(
            byte[] cameraData,
            int cameraDataWidth,
            int cameraDataHeight,
            int imageFormat,
            int frameIndex,
            int orientation,
            Callback callback
    ) {
        if(mARManagerBridge != null) {
            return mARManagerBridge.onARFrame(
                    cameraData,
                    cameraDataWidth,
                    cameraDataHeight,
                    imageFormat,
                    frameIndex,
                    orientation,
                    callback
            );
        }
        return false;
    }

    public void sessionStart(
            int cameraFacing,
            int cameraWidth,
            int cameraHeight,
            int cameraOrientation,
            int modelCode,
            String type,
            String sessionId,
            Callback callback
    ) {
        if(mARManagerBridge != null) {
            mARManagerBridge.sessionStart(cameraFacing, cameraWidth, cameraHeight, cameraOrientation, modelCode, type, sessionId, callback);
        }
    }

    public void setARManagerBridge(IARMananger bridge) {
        mARManagerBridge = bridge;
    }

    public void webarFuncCall(String name, Object arg) {
        if(mARManagerBridge != null) {
            mARManagerBridge.webarFuncCall(name, arg);
        }
    }
}
