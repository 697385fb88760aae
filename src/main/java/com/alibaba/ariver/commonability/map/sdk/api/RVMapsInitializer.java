/*
 * A static facade over each SDK's IMapsInitializer. Every method finds the factory for the given
 * context, gets its static initializer, and forwards one call to it. When there is no factory or
 * no initializer, the call does nothing, and getVersion returns an empty string. Any Throwable
 * from the forwarded call is logged and swallowed, so these SDK calls never propagate errors to
 * the caller. setExceptionLogger adapts the caller's RVExceptionLogger to the SDK's own callback
 * interface.
 */
package com.alibaba.ariver.commonability.map.sdk.api;

import android.content.Context;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.commonability.map.sdk.utils.RVSDKErrorLogger;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class RVMapsInitializer {

    private static final String TAG = "RVMapsInitializer";

    public static void disableCachedMapDataUpdate(MapSDKContext context, boolean disable) {
        IMapsInitializer sdkNode = getMapsInitializer(context);
        if (sdkNode != null) {
            try {
                sdkNode.disableCachedMapDataUpdate(disable);
            } catch(Throwable th) {
                RVLogger.e(TAG, th);
            }
        }
    }

    /**
     * Returns null when the context's SDK has no registered factory or the factory has no static
     * initializer.
     */
    private static IMapsInitializer getMapsInitializer(MapSDKContext context) {
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(context);
        return (factory != null) ? factory.staticMapsInitializer() : null;
    }

    /**
     * This returns an empty string both when no initializer exists and when the SDK call throws,
     * so callers cannot tell those two cases apart.
     */
    public static String getVersion(MapSDKContext context) {
        IMapsInitializer sdkNode = getMapsInitializer(context);
        if (sdkNode != null) {
            try {
                return sdkNode.getVersion();
            } catch(Throwable th) {
                RVLogger.e(TAG, th);
            }
        }
        return "";
    }

    /**
     * appContext is passed on as given, and context only chooses which SDK gets initialized.
     */
    public static void initialize(MapSDKContext context, Context appContext) {
        IMapsInitializer sdkNode = getMapsInitializer(context);
        if (sdkNode != null) {
            try {
                sdkNode.initialize(appContext);
            } catch(Throwable th) {
                RVLogger.e(TAG, th);
            }
        }
    }

    /**
     * Unlike RVMapView, which reads the vector-map flag from config, these two methods take the
     * flag directly from the caller.
     */
    public static void loadWorldGridMap(MapSDKContext context, boolean mLoadWorldGridMap) {
        IMapsInitializer sdkNode = getMapsInitializer(context);
        if (sdkNode != null) {
            try {
                sdkNode.loadWorldGridMap(mLoadWorldGridMap);
            } catch(Throwable th) {
                RVLogger.e(TAG, th);
            }
        }
    }

    public static void loadWorldVectorMap(MapSDKContext context, boolean loadWorldVectorMap) {
        IMapsInitializer sdkNode = getMapsInitializer(context);
        if (sdkNode != null) {
            try {
                sdkNode.loadWorldVectorMap(loadWorldVectorMap);
            } catch(Throwable th) {
                RVLogger.e(TAG, th);
            }
        }
    }

    public static void setDownloadCoordinateConvertLibrary(MapSDKContext context, boolean download) {
        IMapsInitializer sdkNode = getMapsInitializer(context);
        if (sdkNode != null) {
            try {
                sdkNode.setDownloadCoordinateConvertLibrary(download);
            } catch(Throwable th) {
                RVLogger.e(TAG, th);
            }
        }
    }

    /**
     * Passing a null logger also forwards null to the SDK's setExceptionLogger.
     */
    public static void setExceptionLogger(MapSDKContext context, final RVExceptionLogger exceptionLogger) {
        IMapsInitializer sdkNode = getMapsInitializer(context);
        if (sdkNode != null) {
            try {
                if (exceptionLogger == null) {
                    sdkNode.setExceptionLogger(null);
                } else {
                    // In the adapter, downloader errors reach the caller's logger with both
                    // integer arguments unchanged.
                    sdkNode.setExceptionLogger(new IMapsInitializer.IExceptionLogger() {
                        @Override
                        public void onDownloaderException(int i, int i1) {
                            exceptionLogger.onDownloaderException(i, i1);
                        }

                        // General SDK exceptions go to RVSDKErrorLogger, not to the caller's
                        // exceptionLogger.
                        @Override
                        public void onException(Throwable e) {
                            RVSDKErrorLogger.log(e);
                        }
                    });
                }
            } catch(Throwable th) {
                RVLogger.e(TAG, th);
            }
        }
    }
}
