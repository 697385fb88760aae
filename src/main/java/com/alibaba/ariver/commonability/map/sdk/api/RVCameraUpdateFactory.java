/*
 * Builds camera updates by finding the ICameraUpdateFactory of the map SDK that the given context
 * or model object belongs to. It asks that factory for an update and wraps the result in an
 * RVCameraUpdate. Model arguments such as RVLatLng, RVCameraPosition and RVLatLngBounds are
 * themselves MapSDKContexts, so their own SDK selects the factory, and their SDK nodes are cast
 * and handed down. Each method returns null when no factory is found or the SDK returns no update.
 * Bearing and tilt changes on a Google map reached through an RVAMap are rebuilt as full camera
 * positions.
 */
package com.alibaba.ariver.commonability.map.sdk.api;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.api.model.ICameraPosition;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLngBounds;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVCameraPosition;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLngBounds;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class RVCameraUpdateFactory {

    private static final String TAG = "RVCameraUpdateFactory";

    /**
     * On a Google SDK context that is an RVAMap, this reads the current camera and changes only
     * the bearing, keeping target, zoom and tilt. For example, with zoom 15, tilt 30 and bearing
     * 0, calling changeBearing(90) yields newCameraPosition(target, 15, 30, 90). If that path
     * throws, for example when getCameraPosition returns null, or the SDK returns no update, the
     * code falls through to the plain changeBearing call.
     */
    public static RVCameraUpdate changeBearing(MapSDKContext context, float bearing) {
        ICameraUpdateFactory cameraUpdateFactory = getCameraUpdateFactory(context);
        if(cameraUpdateFactory != null) {
            if(context.isGoogleMapSdk() && context instanceof RVAMap) {
                try {
                    RVCameraPosition cameraPosition = ((RVAMap)context).getCameraPosition();
                    RVCameraPosition newCameraPosition = new RVCameraPosition(cameraPosition.target, cameraPosition.zoom, cameraPosition.tilt, bearing);
                    ICameraUpdate cameraUpdate = cameraUpdateFactory.newCameraPosition((ICameraPosition) newCameraPosition.getSDKNode());
                    if(cameraUpdate != null) {
                        return new RVCameraUpdate(cameraUpdate);
                    }
                } catch (Throwable th) {
                    RVLogger.e(TAG, th);
                }
            }

            // This is the path for every other SDK or context, and the fallback when the Google
            // rebuild gave nothing.
            ICameraUpdate cameraUpdate = cameraUpdateFactory.changeBearing(bearing);
            if (cameraUpdate != null) {
                return new RVCameraUpdate(cameraUpdate);
            }
        }
        return null;
    }

    /**
     * latLng is used twice, once to choose the factory and once to supply the ILatLng node. So it
     * is dereferenced whenever a factory is found.
     */
    public static RVCameraUpdate changeLatLng(RVLatLng latLng) {
        ICameraUpdateFactory cameraUpdateFactory = getCameraUpdateFactory(latLng);
        if(cameraUpdateFactory != null) {
            ICameraUpdate cameraUpdate = cameraUpdateFactory.changeLatLng((ILatLng) latLng.getSDKNode());
            if (cameraUpdate != null) {
                return new RVCameraUpdate(cameraUpdate);
            }
        }
        return null;
    }

    /**
     * Works like changeBearing, but the rebuilt position replaces the tilt and keeps target, zoom
     * and bearing. For example, tilt 45 on a camera with zoom 12 and bearing 10 yields (target,
     * 12, 45, 10).
     */
    public static RVCameraUpdate changeTilt(MapSDKContext context, float tilt) {
        ICameraUpdateFactory cameraUpdateFactory = getCameraUpdateFactory(context);
        if(cameraUpdateFactory != null) {
            if(context.isGoogleMapSdk() && context instanceof RVAMap) {
                try {
                    RVCameraPosition cameraPosition = ((RVAMap)context).getCameraPosition();
                    RVCameraPosition newCameraPosition = new RVCameraPosition(cameraPosition.target, cameraPosition.zoom, tilt, cameraPosition.bearing);
                    ICameraUpdate cameraUpdate = cameraUpdateFactory.newCameraPosition((ICameraPosition) newCameraPosition.getSDKNode());
                    if(cameraUpdate != null) {
                        return new RVCameraUpdate(cameraUpdate);
                    }
                } catch (Throwable th) {
                    RVLogger.e(TAG, th);
                }
            }

            ICameraUpdate cameraUpdate = cameraUpdateFactory.changeTilt(tilt);
            if (cameraUpdate != null) {
                return new RVCameraUpdate(cameraUpdate);
            }
        }
        return null;
    }

    /**
     * This is the shared lookup for every method here. It returns null when MapSDKManager has no
     * factory for the context's SDK, which makes the caller return null too.
     */
    private static ICameraUpdateFactory getCameraUpdateFactory(MapSDKContext context) {
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(context);
        return (factory != null) ? factory.staticCameraUpdateFactory() : null;

    }
    public static RVCameraUpdate newCameraPosition(RVCameraPosition cameraPosition) {
        ICameraUpdateFactory cameraUpdateFactory = getCameraUpdateFactory(cameraPosition);
        if(cameraUpdateFactory != null) {
            ICameraUpdate cameraUpdate = cameraUpdateFactory.newCameraPosition((ICameraPosition) cameraPosition.getSDKNode());
            if (cameraUpdate != null) {
                return new RVCameraUpdate(cameraUpdate);
            }
        }
        return null;
    }

    public static RVCameraUpdate newLatLng(RVLatLng latLng) {
        ICameraUpdateFactory cameraUpdateFactory = getCameraUpdateFactory(latLng);
        if(cameraUpdateFactory != null) {
            ICameraUpdate cameraUpdate = cameraUpdateFactory.newLatLng((ILatLng) latLng.getSDKNode());
            if (cameraUpdate != null) {
                return new RVCameraUpdate(cameraUpdate);
            }
        }
        return null;
    }

    /**
     * Padding is passed through unchanged, and the SDK decides how it is applied around the
     * bounds.
     */
    public static RVCameraUpdate newLatLngBounds(RVLatLngBounds bounds, int padding) {
        ICameraUpdateFactory cameraUpdateFactory = getCameraUpdateFactory(bounds);
        if(cameraUpdateFactory != null) {
            ICameraUpdate cameraUpdate = cameraUpdateFactory.newLatLngBounds((ILatLngBounds) bounds.getSDKNode(), padding);
            if (cameraUpdate != null) {
                return new RVCameraUpdate(cameraUpdate);
            }
        }
        return null;
    }

    /**
     * Unlike newLatLngBounds, this takes a separate inset for each side, in the order left, top,
     * right, bottom.
     */
    public static RVCameraUpdate newLatLngBoundsRect(RVLatLngBounds bounds, int left, int top, int right, int bottom) {
        ICameraUpdateFactory cameraUpdateFactory = getCameraUpdateFactory(bounds);
        if(cameraUpdateFactory != null) {
            ICameraUpdate cameraUpdate = cameraUpdateFactory.newLatLngBoundsRect((ILatLngBounds) bounds.getSDKNode(), left, top, right, bottom);
            if (cameraUpdate != null) {
                return new RVCameraUpdate(cameraUpdate);
            }
        }
        return null;
    }

    public static RVCameraUpdate newLatLngZoom(RVLatLng latLng, float zoom) {
        ICameraUpdateFactory cameraUpdateFactory = getCameraUpdateFactory(latLng);
        if(cameraUpdateFactory != null) {
            ICameraUpdate cameraUpdate = cameraUpdateFactory.newLatLngZoom((ILatLng) latLng.getSDKNode(), zoom);
            if (cameraUpdate != null) {
                return new RVCameraUpdate(cameraUpdate);
            }
        }
        return null;
    }

    /**
     * The context only selects the SDK here. There is no Google special case, and the zoom is an
     * absolute level handed straight to the SDK.
     */
    public static RVCameraUpdate zoomTo(MapSDKContext context, float zoom) {
        ICameraUpdateFactory cameraUpdateFactory = getCameraUpdateFactory(context);
        if(cameraUpdateFactory != null) {
            ICameraUpdate cameraUpdate = cameraUpdateFactory.zoomTo(zoom);
            if (cameraUpdate != null) {
                return new RVCameraUpdate(cameraUpdate);
            }
        }
        return null;
    }

}
