/*
 * Builds RVBitmapDescriptor wrappers from bitmaps, resource ids or views by delegating to the
 * bitmap descriptor factory of the SDK matched to the given context. Each method returns null when
 * no factory exists or when the factory yields no descriptor. Resource loads go through a small
 * process-wide cache of bitmaps, and a config switch that is read once turns that cache on or off.
 */
package com.alibaba.ariver.commonability.map.sdk.api.model;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.View;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.api.uitls.RVMapConfigUtils;
import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;

import java.lang.ref.SoftReference;

public class RVBitmapDescriptorFactory {

    /**
     * Holds at most 20 entries keyed by resource id, and the least recently used id is evicted
     * first. Values are soft references, so the garbage collector may reclaim the bitmaps under
     * memory pressure.
     */
    private static final LruCache<Integer, SoftReference<Bitmap>> sResourceBitmapCaches = new LruCache<>(20);

    /**
     * Tri-state latch: -1 means the config has not been read yet, 1 means enabled and 0 means
     * disabled.
     */
    private static int sResourceBitmapCacheEnabled = -1;

    /**
     * 根据Bitmap创建RVBitmapDescriptor
     *
     * @param sdkContext sdk上下文
     * @param bitmap     Bitmap
     */
    public static RVBitmapDescriptor fromBitmap(MapSDKContext sdkContext, Bitmap bitmap) {
        IBitmapDescriptorFactory bitmapDescriptorFactory = getBitmapDescriptorFactory(sdkContext);
        if (bitmapDescriptorFactory != null) {
            IBitmapDescriptor bitmapDescriptor = bitmapDescriptorFactory.fromBitmap(bitmap);
            if (bitmapDescriptor != null) {
                return new RVBitmapDescriptor(bitmapDescriptor);
            }
        }
        return null;
    }

    /**
     * 根据Bitmap资源文件创建RVBitmapDescriptor
     *
     * @param sdkContext  sdk上下文
     * @param resourceId Bitmap资源文件id
     */
    public static RVBitmapDescriptor fromResource(MapSDKContext sdkContext, int resourceId) {
        // Example: the first call for an id misses the cache, loads through the factory's
        // fromResource and stores the descriptor's bitmap. A second call for the same id finds
        // that bitmap and builds the descriptor with fromBitmap, which skips the resource read.
        IBitmapDescriptorFactory bitmapDescriptorFactory = getBitmapDescriptorFactory(sdkContext);
        if (bitmapDescriptorFactory != null) {
            Bitmap bitmap = null;
            boolean enableCache = isResourceBitmapCacheEnabled();
            if (enableCache) {
                SoftReference<Bitmap> bitmapRef = sResourceBitmapCaches.get(resourceId);
                if (bitmapRef != null) {
                    bitmap = bitmapRef.get();
                }
            }
            // A cleared soft reference or a recycled bitmap counts as a miss. It falls through to
            // a fresh load, and that load's put replaces the stale entry.
            if (bitmap != null && !bitmap.isRecycled()) {
                //利用缓存，减少IO资源读取耗时
                IBitmapDescriptor bitmapDescriptor = bitmapDescriptorFactory.fromBitmap(bitmap);
                if (bitmapDescriptor != null) {
                    return new RVBitmapDescriptor(bitmapDescriptor);
                }
            } else {
                //重新读取
                IBitmapDescriptor bitmapDescriptor = bitmapDescriptorFactory.fromResource(resourceId);
                if (bitmapDescriptor != null) {
                    if (enableCache) {
                        //缓存
                        Bitmap cacheBitmap = bitmapDescriptor.getBitmap();
                        if (cacheBitmap != null) {
                            // The cache stores the result of Bitmap.createBitmap on the
                            // descriptor's bitmap, not the descriptor itself.
                            sResourceBitmapCaches.put(resourceId, new SoftReference<>(Bitmap.createBitmap(cacheBitmap)));
                        }
                    }
                    return new RVBitmapDescriptor(bitmapDescriptor);
                }
            }
        }
        return null;
    }

    /**
     * 根据View创建RVBitmapDescriptor
     *
     * @param sdkContext sdk上下文
     * @param view View
     */
    public static RVBitmapDescriptor fromView(MapSDKContext sdkContext, View view) {
        IBitmapDescriptorFactory bitmapDescriptorFactory = getBitmapDescriptorFactory(sdkContext);
        if (bitmapDescriptorFactory != null) {
            IBitmapDescriptor bitmapDescriptor = bitmapDescriptorFactory.fromView(view);
            if (bitmapDescriptor != null) {
                return new RVBitmapDescriptor(bitmapDescriptor);
            }
        }
        return null;
    }

    private static IBitmapDescriptorFactory getBitmapDescriptorFactory(MapSDKContext sdkContext) {
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(sdkContext);
        return (factory != null) ? factory.staticBitmapDescriptorFactory() : null;
    }

    private static boolean isResourceBitmapCacheEnabled() {
        // The value is fixed after the first call, so later config changes are not seen in this
        // process; the literal true is passed to the config lookup alongside the key.
        if (sResourceBitmapCacheEnabled == -1) {
            sResourceBitmapCacheEnabled = RVMapConfigUtils.getConfigBooleanOfIntString("ta_map_res_bmp_cache", true) ? 1 : 0;
        }
        return sResourceBitmapCacheEnabled == 1;
    }
}
