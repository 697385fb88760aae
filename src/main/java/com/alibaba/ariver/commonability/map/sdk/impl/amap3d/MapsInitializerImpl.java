/*
 * Exposes global AMap 3D SDK setup through IMapsInitializer. The base node is given null, and no
 * method here reads mSDKNode. Version, initialization, grid map and coordinate library settings
 * call MapsInitializer statically. Disabling cached map data updates, setting an exception logger
 * and loading the world vector map go through optional invokers fetched from MapSDKProxyPool,
 * which receive this wrapper. When a factory or invoker is absent those three calls do nothing,
 * and any Throwable they raise is logged under TAG instead of propagating.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import android.content.Context;
import android.os.RemoteException;

import com.alibaba.ariver.commonability.map.MapSDKProxyPool;
import com.alibaba.ariver.commonability.map.api.sdk.alipay.ILimitedMapSDKFactory;
import com.alibaba.ariver.commonability.map.api.sdk.alipay.ILimitedMapsInitializerInvoker;
import com.alibaba.ariver.commonability.map.api.sdk.mapbox.IMapBoxMapsInitializerInvoker;
import com.alibaba.ariver.commonability.map.api.sdk.mapbox.IMapBoxSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.api.IMapsInitializer;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.amap.api.maps.MapsInitializer;

public class MapsInitializerImpl extends AMap3DSDKNode<MapsInitializer> implements IMapsInitializer<MapsInitializer> {
    /**
     * Log tag used for every error this class reports through RVLogger.
     */
    private static final String TAG = "MapsInitializerImpl";

    public MapsInitializerImpl() {
        // No SDK instance is wrapped. Each method below works through static calls or invokers
        // instead.
        super(null);
    }

    @Override
    public void disableCachedMapDataUpdate(boolean disable) {
        ILimitedMapSDKFactory factory = MapSDKProxyPool.INSTANCE.limitedMapSDKFactory.get();
        if ( factory != null ) {
            ILimitedMapsInitializerInvoker invoker = factory.getMapsInitializerInvoker();
            if ( invoker != null ) {
                // Catching Throwable keeps any invoker failure, including an Error, from reaching
                // the caller, and it is only logged.
                try {
                    invoker.disableCachedMapDataUpdate(this, disable);
                }catch (Throwable e) {
                    RVLogger.e(TAG, e);
                }
            }
        }
    }

    @Override
    public String getVersion() {
        // The version string comes directly from a static SDK call, with no wrapper state
        // involved.
        return MapsInitializer.h();
    }

    @Override
    public void initialize(Context context) {
        try {
            // Only RemoteException is caught and logged here. Other runtime exceptions from this
            // static call still reach the caller, unlike in the invoker-backed methods.
            MapsInitializer.a(context);
        }catch (RemoteException e) {
            RVLogger.e(TAG, e);
        }
    }

    @Override
    public void loadWorldGridMap(boolean load) {
        MapsInitializer.a(load);
    }

    @Override
    public void loadWorldVectorMap(boolean load) {
        IMapBoxSDKFactory factory = MapSDKProxyPool.INSTANCE.mapBoxSDKFactory.get();
        if ( factory != null ) {
            IMapBoxMapsInitializerInvoker invoker = factory.getMapsInitializerInvoker();
            if ( invoker != null ) {
                try {
                    invoker.loadWorldVectorMap(this, load);
                }catch (Throwable e) {
                    RVLogger.e(TAG, e);
                }
            }
        }
    }

    @Override
    public void setDownloadCoordinateConvertLibrary(boolean loadSo) {
        MapsInitializer.b(loadSo);
    }

    @Override
    public void setExceptionLogger(IExceptionLogger exceptionLogger) {
        ILimitedMapSDKFactory factory = MapSDKProxyPool.INSTANCE.limitedMapSDKFactory.get();
        if ( factory != null ) {
            ILimitedMapsInitializerInvoker invoker = factory.getMapsInitializerInvoker();
            if ( invoker != null ) {
                try {
                    invoker.setExceptionLogger(this, exceptionLogger);
                }catch (Throwable e) {
                    RVLogger.e(TAG, e);
                }
            }
        }
    }
}
