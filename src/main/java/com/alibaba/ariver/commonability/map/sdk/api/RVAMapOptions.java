/*
 * Wraps the map-options object of one map SDK and forwards fluent setters and getters to it. A
 * constructor picks the SDK through the superclass, then init asks MapSDKManager for that SDK's
 * factory and creates the options node. If there is no factory, or creating the node throws,
 * mSDKNode is left null. In that case each setter does nothing and returns this, and each getter
 * returns false, 0 or null. The camera is passed down as the SDK node of an RVCameraPosition and
 * read back in a fresh RVCameraPosition wrapper.
 */
package com.alibaba.ariver.commonability.map.sdk.api;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.api.model.ICameraPosition;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVCameraPosition;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class RVAMapOptions extends RVMapSDKNode<IAMapOptions> {

    private static final String TAG = "RVAMapOptions";

    public RVAMapOptions() {
        super();
        // init reads mMapSDK, so it runs only after the superclass constructor has run.
        init();
    }
    public RVAMapOptions(MapSDKContext.MapSDK sdk) {
        super(sdk);
        init();
    }
    public RVAMapOptions(MapSDKContext context) {
        super(context);
        init();
    }

    /**
     * Reads the constant from the static options object of the factory that matches the context's
     * SDK. It returns 2 when there is no factory or no static options node.
     */
    public static int LOGO_POSITION_BOTTOM_RIGHT(MapSDKContext context) {
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(context);
        IAMapOptions sdkNode = (factory != null) ? factory.staticAMapOptions() : null;
        return (sdkNode != null) ? sdkNode.LOGO_POSITION_BOTTOM_RIGHT() : 2;
    }

    /**
     * Logs any Throwable from the factory, Errors included, instead of propagating it, so
     * construction still succeeds and the options simply have no node.
     */
    private void init() {
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryBySDK(mMapSDK);
        try {
            mSDKNode = (factory != null) ? factory.newAMapOptions() : null;
        } catch (Throwable th) {
            RVLogger.e(TAG, th);
        }
    }

    //setters

    public RVAMapOptions camera(RVCameraPosition camera) {
        // A null camera is ignored. The cast expects the RVCameraPosition's node to be the
        // ICameraPosition type of the same SDK as these options.
        if(mSDKNode != null && camera != null) {
            mSDKNode.camera((ICameraPosition) camera.getSDKNode());
        }
        return this;
    }

    public RVAMapOptions compassEnabled(boolean compassEnabled) {
        if(mSDKNode != null) {
            mSDKNode.compassEnabled(compassEnabled);
        }
        return this;
    }

    public RVAMapOptions logoPosition(int logoPosition) {
        if(mSDKNode != null) {
            mSDKNode.logoPosition(logoPosition);
        }
        return this;
    }

    public RVAMapOptions rotateGesturesEnabled(boolean rotateGesturesEnabled) {
        if(mSDKNode != null) {
            mSDKNode.rotateGesturesEnabled(rotateGesturesEnabled);
        }
        return this;
    }

    public RVAMapOptions scaleControlsEnabled(boolean scaleControlsEnabled) {
        if(mSDKNode != null) {
            mSDKNode.scaleControlsEnabled(scaleControlsEnabled);
        }
        return this;
    }

    public RVAMapOptions scrollGesturesEnabled(boolean scrollGesturesEnabled) {
        if(mSDKNode != null) {
            mSDKNode.scrollGesturesEnabled(scrollGesturesEnabled);
        }
        return this;
    }

    public RVAMapOptions tiltGesturesEnabled(boolean tiltGesturesEnabled) {
        if(mSDKNode != null) {
            mSDKNode.tiltGesturesEnabled(tiltGesturesEnabled);
        }
        return this;
    }

    public RVAMapOptions zoomControlsEnabled(boolean zoomControlsEnabled) {
        if(mSDKNode != null) {
            mSDKNode.zoomControlsEnabled(zoomControlsEnabled);
        }
        return this;
    }

    public RVAMapOptions zoomGesturesEnabled(boolean zoomGesturesEnabled) {
        if(mSDKNode != null) {
            mSDKNode.zoomGesturesEnabled(zoomGesturesEnabled);
        }
        return this;
    }

    //getters

    public RVCameraPosition getCamera() {
        // Returns a new wrapper on each call. It returns null when there is no node or the SDK
        // reports no camera.
        if(mSDKNode != null) {
            ICameraPosition cameraPos = mSDKNode.getCamera();
            if(cameraPos != null) {
                return new RVCameraPosition(cameraPos);
            }
        }
        return null;
    }

    public boolean getCompassEnabled() {
        // When there is no node, the boolean getters report false and getLogoPosition reports 0.
        // This 0 differs from the fallback of 2 in LOGO_POSITION_BOTTOM_RIGHT.
        return (mSDKNode != null) ? mSDKNode.getCompassEnabled() : false;
    }

    public int getLogoPosition() {
        return (mSDKNode != null) ? mSDKNode.getLogoPosition() : 0;
    }

    public boolean getRotateGesturesEnabled() {
        return (mSDKNode != null) ? mSDKNode.getRotateGesturesEnabled() : false;
    }

    public boolean getScaleControlsEnabled() {
        return (mSDKNode != null) ? mSDKNode.getScaleControlsEnabled() : false;
    }

    public boolean getScrollGesturesEnabled() {
        return (mSDKNode != null) ? mSDKNode.getScrollGesturesEnabled() : false;
    }

    public boolean getTiltGesturesEnabled() {
        return (mSDKNode != null) ? mSDKNode.getTiltGesturesEnabled() : false;
    }

    public boolean getZoomControlsEnabled() {
        return (mSDKNode != null) ? mSDKNode.getZoomControlsEnabled() : false;
    }

    public boolean getZoomGesturesEnabled() {
        return (mSDKNode != null) ? mSDKNode.getZoomGesturesEnabled() : false;
    }

}
