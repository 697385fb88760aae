/*
 * Maps the IUiSettings toggles for compass, controls, gestures and logo onto an AMap 3D
 * UiSettings. All four getters return false, and every setter except setLogoCenter is skipped,
 * when mSDKNode is null, so a wrapper built with null does nothing instead of failing.
 * setLogoCenter never reads mSDKNode. It goes through an optional invoker from MapSDKProxyPool,
 * which receives this wrapper, and any failure is logged under TAG.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import com.alibaba.ariver.commonability.map.MapSDKProxyPool;
import com.alibaba.ariver.commonability.map.api.sdk.alipay.ILimitedMapSDKFactory;
import com.alibaba.ariver.commonability.map.api.sdk.alipay.ILimitedUiSettingsInvoker;
import com.alibaba.ariver.commonability.map.sdk.api.IUiSettings;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.amap.api.maps.UiSettings;

public class UiSettingsImpl extends AMap3DSDKNode<UiSettings> implements IUiSettings<UiSettings> {
    private static final String TAG = "UiSettingsImpl";

    public UiSettingsImpl(UiSettings uiSettings) {
        super(uiSettings);
    }

    @Override
    public boolean isCompassEnabled() {
        // A null-backed wrapper reports false for every query, which callers cannot tell apart
        // from a disabled control.
        return mSDKNode != null ? mSDKNode.a() : false;
    }

    @Override
    public boolean isMyLocationButtonEnabled() {
        return mSDKNode != null ? mSDKNode.b() : false;
    }

    @Override
    public boolean isScaleControlsEnabled() {
        return mSDKNode != null ? mSDKNode.c() : false;
    }

    @Override
    public boolean isZoomControlsEnabled() {
        return mSDKNode != null ? mSDKNode.d() : false;
    }

    @Override
    public void setAllGesturesEnabled(boolean enabled) {
        if ( mSDKNode != null ) {
            // Each setter forwards its flag to a differently lettered SDK method. Because these
            // share one signature, a swapped letter still compiles but calls a different SDK
            // method.
            mSDKNode.a(enabled);
        }
    }

    @Override
    public void setCompassEnabled(boolean compassEnabled) {
        if ( mSDKNode != null ) {
            mSDKNode.b(compassEnabled);
        }
    }

    @Override
    public void setGestureScaleByMapCenter(boolean gestureScaleByMapCenter) {
        if ( mSDKNode != null ) {
            mSDKNode.c(gestureScaleByMapCenter);
        }
    }

    @Override
    public void setLogoCenter(int x, int y) {
        // This works even when no settings object was wrapped. A missing factory or invoker makes
        // the call do nothing.
        ILimitedMapSDKFactory factory = MapSDKProxyPool.INSTANCE.limitedMapSDKFactory.get();
        if ( factory != null ) {
            ILimitedUiSettingsInvoker invoker = factory.getUiSettingsInvoker();
            if ( invoker != null ) {
                try {
                    invoker.setLogoCenter(this, x, y);
                }catch (Throwable e) {
                    RVLogger.e(TAG, e);
                }
            }
        }
    }

    @Override
    public void setLogoPosition(int logoPosition) {
        if ( mSDKNode != null ) {
            // logoPosition is passed through without validation, so the SDK alone decides which
            // values it accepts.
            mSDKNode.a(logoPosition);
        }
    }

    @Override
    public void setMyLocationButtonEnabled(boolean myLocationButtonEnabled) {
        if ( mSDKNode != null ) {
            mSDKNode.d(myLocationButtonEnabled);
        }
    }

    @Override
    public void setRotateGesturesEnabled(boolean rotateGesturesEnabled) {
        if ( mSDKNode != null ) {
            mSDKNode.e(rotateGesturesEnabled);
        }
    }

    @Override
    public void setScaleControlsEnabled(boolean scaleControlsEnabled) {
        if ( mSDKNode != null ) {
            mSDKNode.f(scaleControlsEnabled);
        }
    }

    @Override
    public void setScrollGesturesEnabled(boolean scrollGesturesEnabled) {
        if ( mSDKNode != null ) {
            mSDKNode.g(scrollGesturesEnabled);
        }
    }

    @Override
    public void setTiltGesturesEnabled(boolean tiltGesturesEnabled) {
        if ( mSDKNode != null ) {
            mSDKNode.h(tiltGesturesEnabled);
        }
    }

    @Override
    public void setZoomControlsEnabled(boolean zoomControlsEnabled) {
        if ( mSDKNode != null ) {
            mSDKNode.i(zoomControlsEnabled);
        }
    }

    @Override
    public void setZoomGesturesEnabled(boolean zoomGesturesEnabled) {
        if ( mSDKNode != null ) {
            mSDKNode.j(zoomGesturesEnabled);
        }
    }

    @Override
    public void setZoomInByScreenCenter(boolean zoomInByScreenCenter) {
        if ( mSDKNode != null ) {
            mSDKNode.k(zoomInByScreenCenter);
        }
    }

}
