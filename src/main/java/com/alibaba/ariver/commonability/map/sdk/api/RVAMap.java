/*
 * Wraps one map SDK object (IAMap, held as mSDKNode) and forwards each map operation to it.
 * Options go in as their SDK objects via getSDKNode(), and results come back wrapped in new RV
 * model objects such as RVMarker or RVCameraPosition. Caller listeners are adapted into anonymous
 * IAMap listeners that wrap SDK arguments before forwarding, and passing null clears the SDK
 * listener. When isGoogleMapSdk() is true, camera moves and camera-change callbacks are routed to
 * the main thread through a lazily created Handler. Optional abilities are probed with instanceof
 * against IAsyncAMap and IMyLocationContainer, and the static MAP_TYPE_* helpers resolve per-SDK
 * constants with fixed fallbacks.
 */
package com.alibaba.ariver.commonability.map.sdk.api;

import android.graphics.Bitmap;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.View;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.api.model.ICameraPosition;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMarker;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMyLocationStyle;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPoi;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVCameraPosition;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVCircle;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVCircleOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVCustomMapStyleOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVGroundOverlay;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVGroundOverlayOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLngBounds;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMarker;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMarkerOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMyLocationStyle;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVPoi;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVPolygon;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVPolygonOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVPolyline;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVPolylineOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVTileOverlay;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVTileOverlayOptions;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 地图实例的封装，将调用转发给具体SDK的地图实现
 */
public class RVAMap extends RVMapSDKNode<IAMap> {

    /**
     * Log tag used for the null-node warning, marker-add failures and the ready-callback error.
     */
    private static final String TAG = "RVAMap";

    /**
     * Stays null until the first getUiSettings() call, which creates the wrapper; later calls
     * return that same instance.
     */
    protected RVUiSettings mUiSettings;
    /**
     * Created on the first getProjection() call and then reused, so the SDK projection object is
     * fetched only once for the life of this wrapper.
     */
    protected RVProjection mProjection;
    /**
     * Created on demand by obtainMainHandler(); bound to the main looper so posted camera work and
     * camera callbacks run on the main thread.
     */
    protected Handler mMainHandler;

    /**
     * The same object is passed as both base-constructor arguments. A null node is only logged,
     * not rejected, so the wrapper can exist without a map. Methods that use mSDKNode without a
     * check will then throw NullPointerException. Only the zoom-level getters and setters,
     * setPointToCenter and calculateZoomToSpanLevel guard against it.
     */
    public RVAMap(IAMap mapSDKNode) {
        super(mapSDKNode, mapSDKNode);
        if (mSDKNode == null) {
            RVLogger.w(TAG, "sdk node is null");
        }
    }

    /**
     * 添加圆形覆盖物到地图中
     *
     * @param options 传入一个circleOptions
     * @return Circle 成功时，会返回一个Circle对象
     */
    public RVCircle addCircle(RVCircleOptions options) {
        // Null options return null without calling the SDK.
        if (options == null) {
            return null;
        }
        // Each call builds a new RVCircle around whatever the SDK returns. Unlike addMarker, SDK
        // exceptions are not caught here and reach the caller.
        return new RVCircle(mSDKNode.addCircle(options.getSDKNode()));
    }

    /**
     * 添加图片覆盖物
     *
     * @param groundOverlayOptions 传入GroundOverlayOptions
     * @return GroundOverlay，添加到地图成功，会返回一个GroundOverlay
     */
    public final RVGroundOverlay addGroundOverlay(RVGroundOverlayOptions groundOverlayOptions) {
        // Null options return null; otherwise the SDK result is wrapped the same way as addCircle,
        // with no exception handling.
        if (groundOverlayOptions == null) {
            return null;
        }
        return new RVGroundOverlay(mSDKNode.addGroundOverlay(groundOverlayOptions.getSDKNode()));
    }

    /**
     * 添加一个标记到地图上。
     *
     * @param markerOptions 标记的选项
     * @return Marker 新添加的标记，失败时返回null
     */
    public final RVMarker addMarker(RVMarkerOptions markerOptions) {
        // A null options object short-circuits to null before any SDK call.
        if (markerOptions == null) {
            return null;
        }
        // Any Throwable from the SDK call or from building the wrapper is logged and turned into
        // null. Callers must therefore null-check the result even for valid options.
        try {
            return new RVMarker(mSDKNode.addMarker(markerOptions.getSDKNode()));
        } catch (Throwable throwable) {
            RVLogger.e(TAG, throwable);
        }
        return null;
    }

    /**
     * 创建一个多边形
     *
     * @param polygonOptions 属于几何图形。
     * @return Polygon
     */
    public RVPolygon addPolygon(RVPolygonOptions polygonOptions) {
        // Null options give null; the SDK polygon is wrapped in a fresh RVPolygon with no
        // exception handling.
        if (polygonOptions == null) {
            return null;
        }
        return new RVPolygon(mSDKNode.addPolygon(polygonOptions.getSDKNode()));
    }

    /**
     * 绘制一条线段
     *
     * @param polylineOptions 折线的选项
     * @return Polyline
     */
    public RVPolyline addPolyline(RVPolylineOptions polylineOptions) {
        // Null options give null; the SDK polyline is wrapped in a fresh RVPolyline.
        if (polylineOptions == null) {
            return null;
        }
        return new RVPolyline(mSDKNode.addPolyline(polylineOptions.getSDKNode()));
    }

    /**
     * 自建地图瓦片
     *
     * @param tileOverlayOptions tileOverlayOptions
     * @return TileOverlay
     */
    public final RVTileOverlay addTileOverlay(RVTileOverlayOptions tileOverlayOptions) {
        // Null options give null; otherwise the SDK tile overlay is wrapped in a new
        // RVTileOverlay.
        if (tileOverlayOptions == null) {
            return null;
        }
        return new RVTileOverlay(mSDKNode.addTileOverlay(tileOverlayOptions.getSDKNode()));
    }

    /**
     * 以动画的方式更新地图视图
     *
     * @param cameraUpdate 移动方式,如缩放、平移等
     */
    public void animateCamera(final RVCameraUpdate cameraUpdate) {
        // A null update is ignored, so no camera change happens.
        if (cameraUpdate == null) {
            return;
        }
        // For the Google SDK the call runs inline only on the main thread. From any other thread
        // it is posted to the main handler, so the method returns before the animation starts.
        // cameraUpdate is final so the Runnable can capture it.
        if (isGoogleMapSdk()) {
            if (ExecutorUtils.isMainThread()) {
                mSDKNode.animateCamera(cameraUpdate.getSDKNode());
            } else {
                obtainMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mSDKNode.animateCamera(cameraUpdate.getSDKNode());
                    }
                });
            }
        } else {
            // Other SDKs get the call directly on the caller's thread.
            mSDKNode.animateCamera(cameraUpdate.getSDKNode());
        }
    }

    /**
     * 以动画的方式更新地图视图，并在动画结束或取消时回调。
     *
     * @param cameraUpdate 移动方式,如缩放、平移等
     * @param callback     动画结束后需要执行的回调
     */
    public final void animateCamera(RVCameraUpdate cameraUpdate, CancelableCallback callback) {
        // A null update does nothing, and the callback is never invoked.
        if (cameraUpdate == null) {
            return;
        }
        // A null callback is passed through as null, so the SDK animates without notifying anyone.
        // Unlike the one-argument overload, this path has no main-thread routing for the Google
        // SDK.
        if (callback == null) {
            mSDKNode.animateCamera(cameraUpdate.getSDKNode(), null);
            return;
        }
        // The adapter relays onFinish and onCancel one-to-one to the caller's callback.
        mSDKNode.animateCamera(cameraUpdate.getSDKNode(), new IAMap.ICancelableCallback() {
            @Override
            public void onFinish() {
                callback.onFinish();
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    /**
     * 以动画的方式更新地图视图
     *
     * @param cameraUpdate   移动方式,如缩放、平移等
     * @param durationMs     自定义动画时长
     * @param cancelCallback 动画停止后的回调
     */
    public final void animateCamera(RVCameraUpdate cameraUpdate, long durationMs, CancelableCallback cancelCallback) {
        // A null update returns early; durationMs is forwarded unchanged and is not range-checked
        // here.
        if (cameraUpdate == null) {
            return;
        }
        // Without a callback the SDK receives null, and no adapter is created.
        if (cancelCallback == null) {
            mSDKNode.animateCamera(cameraUpdate.getSDKNode(), durationMs, null);
            return;
        }
        // Same relay as the two-argument overload, adding the custom duration.
        mSDKNode.animateCamera(cameraUpdate.getSDKNode(), durationMs,
                new IAMap.ICancelableCallback() {
                    @Override
                    public void onFinish() {
                        cancelCallback.onFinish();
                    }

                    @Override
                    public void onCancel() {
                        cancelCallback.onCancel();
                    }
                });
    }

    /**
     * 计算出两经纬度的中点与缩放级别
     *
     * @return zoomLevel and RVLatLng
     */
    public Pair<Float, RVLatLng> calculateZoomToSpanLevel(int screenWidth, int screenHeight, int screenPadding, int zoomScope, RVLatLng fromLatLng, RVLatLng toLatLng) {
        // Returns null when the SDK node, either endpoint, or the SDK result is null. Screen size,
        // padding and zoom scope are forwarded without validation.
        if (mSDKNode !=null && fromLatLng != null && toLatLng !=null){
            Pair<Float, ILatLng> p = mSDKNode.calculateZoomToSpanLevel(screenWidth,screenHeight,screenPadding,zoomScope,fromLatLng.getSDKNode(),toLatLng.getSDKNode());
            if (p != null){

                // first carries the zoom level as computed by the SDK; second is the SDK midpoint
                // wrapped as an RVLatLng.
                return new Pair<>(p.first,new RVLatLng(p.second));
            }
        }
        return null;
    }

    /**
     * 删除所有的覆盖物
     */
    public void clear() {
        // Forwards directly to the SDK, without a null check on the node.
        mSDKNode.clear();
    }

    /**
     * 返回地图当前的状态
     *
     * @return ICameraPosition
     */
    public final RVCameraPosition getCameraPosition() {
        // A new RVCameraPosition wrapper is created on every call, with no caching.
        return new RVCameraPosition(mSDKNode.getCameraPosition());
    }

    /**
     * Always returns a non-null list, which is empty when the SDK returns null. Each IMarker gets
     * a fresh RVMarker, so these are different Java objects from the wrappers returned by
     * addMarker.
     */
    public List<RVMarker> getMapScreenMarkers() {
        List<RVMarker> rvMarkers = new ArrayList<>();
        List<IMarker> markers = mSDKNode.getMapScreenMarkers();
        if (markers != null) {
            for (IMarker marker : markers) {
                rvMarkers.add(new RVMarker(marker));
            }
        }
        return rvMarkers;
    }

    /**
     * 给地图截一张图，返回当前地图图片。
     * 要传入一个OnMapScreenShotListener监听类的对象。
     *
     * @param listener OnMapScreenShotListener回调
     */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        // A null listener is forwarded as null instead of being ignored.
        if (listener == null) {
            mSDKNode.getMapScreenShot(null);
            return;
        }
        // The bitmap from the SDK is handed to the caller's listener unchanged, without a null
        // check.
        mSDKNode.getMapScreenShot(new IAMap.IOnMapScreenShotListener() {

            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                listener.onMapScreenShot(bitmap);
            }
        });
    }

    /**
     * 返回地图当前的类型
     *
     * @return Map_type 地图类型
     */
    public int getMapType() {
        // Returns the SDK's own numeric type, which can be compared with the MAP_TYPE_* helpers
        // for the same context.
        return mSDKNode.getMapType();
    }

    /**
     * 返回地图设置的最大缩放级别
     *
     * @return float 最大缩放级别
     */
    public float getMaxZoomLevel() {
        // With a node, the SDK value is returned; without one the fixed fallback is used.
        if (mSDKNode != null) {
            return mSDKNode.getMaxZoomLevel();
        }
        // Fallback maximum when no SDK node exists. For example, a wrapper built with null reports
        // 20 here and 3 from getMinZoomLevel.
        return 20f;
    }

    /**
     * 返回地图设置的最小缩放级别
     *
     * @return float 最小缩放级别
     */
    public float getMinZoomLevel() {
        // Same guard as getMaxZoomLevel.
        if (mSDKNode != null) {
            return mSDKNode.getMinZoomLevel();
        }
        // Fallback minimum used only when the SDK node is null.
        return 3f;
    }

    /**
     * 返回当前可视化的{@link RVProjection}
     *
     * @return RVProjection
     * @see RVProjection
     */
    public final RVProjection getProjection() {
        // Lazy creation; the first caller triggers mSDKNode.getProjection().
        if (mProjection == null) {
            mProjection = new RVProjection(mSDKNode.getProjection());
        }
        return mProjection;
    }

    /**
     * 返回地图每像素所代表的实地距离
     *
     * @return float
     */
    public float getScalePerPixel() {
        return mSDKNode.getScalePerPixel();
    }

    /**
     * 获取当前的 UISettings
     *
     * @return RVUISettings
     * @see RVUiSettings
     */
    public RVUiSettings getUiSettings() {
        // Lazy creation; later callers share the cached RVUiSettings.
        if (mUiSettings == null) {
            mUiSettings = new RVUiSettings(mSDKNode.getUiSettings());
        }
        return mUiSettings;
    }

    /**
     * 地图是否加载完毕
     *
     * @return 已加载返回true，未加载返回false
     */
    public boolean isMapReady() {
        // Only nodes that implement IAsyncAMap can report "not ready"; any other node is treated
        // as ready at once.
        if (mSDKNode instanceof IAsyncAMap) {
            return ((IAsyncAMap) mSDKNode).isMapReady();
        }
        return true;
    }

    /**
     * 移动地图
     *
     * @param cameraUpdate 移动方式，如缩放、平移等
     */
    public void moveCamera(final RVCameraUpdate cameraUpdate) {
        // A null update is ignored.
        if (cameraUpdate == null) {
            return;
        }
        // Same threading rule as animateCamera(RVCameraUpdate): inline on the main thread,
        // otherwise posted to the main handler.
        if (isGoogleMapSdk()) {
            if (ExecutorUtils.isMainThread()) {
                mSDKNode.moveCamera(cameraUpdate.getSDKNode());
            } else {
                obtainMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mSDKNode.moveCamera(cameraUpdate.getSDKNode());
                    }
                });
            }
        } else {
            // For non-Google SDKs the move runs synchronously on the calling thread.
            mSDKNode.moveCamera(cameraUpdate.getSDKNode());
        }
    }

    /**
     * 设定地图载入完成时的回调函数。
     *
     * @param mapLoadedListener OnMapLoadedListener地图载入完毕回调对象，为null时清除监听
     */
    public void setOnMapLoadedListener(final OnMapLoadedListener mapLoadedListener) {
        // A null listener clears the SDK listener.
        if (mapLoadedListener == null) {
            mSDKNode.setOnMapLoadedListener(null);
            return;
        }
        // The adapter forwards the load event with no arguments.
        mSDKNode.setOnMapLoadedListener(new IAMap.IOnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                mapLoadedListener.onMapLoaded();
            }
        });
    }

    /**
     * 地图已就绪时立即回调，否则在地图就绪后回调
     *
     * @param callback IOnMapReadyCallback地图载入完毕回调对象
     */
    public void setOnMapReadyCallback(final OnMapReadyCallback callback) {
        // A null callback clears the SDK callback, but only when the node implements IAsyncAMap;
        // otherwise there is nothing to clear.
        if (callback == null) {
            if (mSDKNode instanceof IAsyncAMap) {
                ((IAsyncAMap) mSDKNode).setOnMapReadyCallback(null);
            }
            return;
        }
        // If the map is already ready, the callback runs synchronously on the caller's thread
        // before this method returns. Any node that is not an IAsyncAMap always takes this branch.
        if (isMapReady()) {
            callback.onMapReady(this);
        } else {
            if (mSDKNode instanceof IAsyncAMap) {
                ((IAsyncAMap) mSDKNode).setOnMapReadyCallback(new IAsyncAMap.IOnMapReadyCallback() {
                    @Override
                    public void onMapReady(IAsyncAMap asyncMap) {
                        callback.onMapReady(RVAMap.this);
                    }
                });
            } else {
                RVLogger.e(TAG, "setOnMapReadyCallback: can not set callback");
            }
        }
    }

    /**
     * 设置一个InfoWindow的监听类，用以提供InfoWindow的插入内容。
     *
     * @param infoWindowAdapter 根据marker返回需要展示的窗口或窗口内容，为null时清除
     */
    public void setInfoWindowAdapter(final InfoWindowAdapter infoWindowAdapter) {
        // A null adapter clears the SDK adapter.
        if (infoWindowAdapter == null) {
            mSDKNode.setInfoWindowAdapter(null);
            return;
        }
        // A null marker yields a null view from both methods, without consulting the caller.
        // Otherwise the marker is wrapped in a new RVMarker first.
        mSDKNode.setInfoWindowAdapter(new IAMap.IInfoWindowAdapter() {
            @Override
            public View getInfoWindow(IMarker marker) {
                if (marker == null) {
                    return null;
                }
                return infoWindowAdapter.getInfoWindow(new RVMarker(marker));
            }

            @Override
            public View getInfoContents(IMarker marker) {
                if (marker == null) {
                    return null;
                }
                return infoWindowAdapter.getInfoContents(new RVMarker(marker));
            }
        });

    }

    /**
     * 设置一个camera 移动时的监听
     *
     * @param cameraChangeListener OnCameraChangeListener 接收camera操作信息 变化和结束
     */
    public void setOnCameraChangeListener(final OnCameraChangeListener cameraChangeListener) {
        // A null listener clears the SDK camera listener.
        if (cameraChangeListener == null) {
            mSDKNode.setOnCameraChangeListener(null);
            return;
        }
        // Both callbacks map a null SDK position to null, and any other position to a new
        // RVCameraPosition.
        mSDKNode.setOnCameraChangeListener(new IAMap.IOnCameraChangeListener() {
            @Override
            public void onCameraChange(final ICameraPosition iCameraPosition) {
                // For the Google SDK the event is always posted to the main thread, even when
                // already on it, so delivery is asynchronous. Other SDKs deliver synchronously on
                // whatever thread the SDK uses.
                if (isGoogleMapSdk()) {
                    obtainMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            cameraChangeListener.onCameraChange(iCameraPosition != null
                                    ? new RVCameraPosition(iCameraPosition) : null);
                        }
                    });
                } else {
                    cameraChangeListener.onCameraChange(iCameraPosition != null
                            ? new RVCameraPosition(iCameraPosition) : null);
                }
            }

            @Override
            public void onCameraChangeFinish(final ICameraPosition iCameraPosition) {
                // Same posting rule as onCameraChange, applied to the finish event.
                if (isGoogleMapSdk()) {
                    obtainMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            cameraChangeListener.onCameraChangeFinish(iCameraPosition != null
                                    ? new RVCameraPosition(iCameraPosition) : null);
                        }
                    });
                } else {
                    cameraChangeListener.onCameraChangeFinish(iCameraPosition != null
                            ? new RVCameraPosition(iCameraPosition) : null);
                }
            }
        });

    }

    /**
     * 设置一个监听，当Marker的InfoWindow发生点击的的时候回调。
     *
     * @param infoWindowClickListener OnInfoWindowClickListener infowindow的点击事件
     */
    public void setOnInfoWindowClickListener(final OnInfoWindowClickListener infoWindowClickListener) {
        // A null listener clears the SDK listener.
        if (infoWindowClickListener == null) {
            mSDKNode.setOnInfoWindowClickListener(null);
            return;
        }
        mSDKNode.setOnInfoWindowClickListener(new IAMap.IOnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(IMarker marker) {
                // Clicks with a null marker are dropped and never reach the caller.
                if (marker == null) {
                    return;
                }
                infoWindowClickListener.onInfoWindowClick(new RVMarker(marker));
            }
        });

    }

    /**
     * 给地图设置一个点击接口，响应用户的点击地图事件。
     *
     * @param mapClickListener Callback接口，接收一个OnMapClickListener对象，如果为null则表示清除监听。
     */
    public void setOnMapClickListener(final OnMapClickListener mapClickListener) {
        // A null listener clears the SDK click listener.
        if (mapClickListener == null) {
            mSDKNode.setOnMapClickListener(null);
            return;
        }
        mSDKNode.setOnMapClickListener(new IAMap.IOnMapClickListener() {
            @Override
            public void onMapClick(ILatLng variables) {
                // A click without a coordinate is dropped; otherwise it is wrapped in a new
                // RVLatLng.
                if (variables == null) {
                    return;
                }
                mapClickListener.onMapClick(new RVLatLng(variables));
            }
        });
    }

    /**
     * Adapts marker clicks; a null listener clears the SDK listener.
     */
    public void setOnMarkerClickListener(final OnMarkerClickListener markerClickListener) {
        if (markerClickListener == null) {
            mSDKNode.setOnMarkerClickListener(null);
            return;
        }
        mSDKNode.setOnMarkerClickListener(new IAMap.IOnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(IMarker marker) {
                // A null marker returns false to the SDK without calling the caller. Otherwise the
                // caller's boolean is returned as-is.
                if (marker == null) {
                    return false;
                }
                return markerClickListener.onMarkerClick(new RVMarker(marker));
            }
        });


    }

    /**
     * 设置一个监听，当标记拖动的时候回调。包括拖动开始、结束、拖动中。
     *
     * @param markersDragListener onMarkersDragListener 拖动时的监听
     */
    public void setOnMarkerDragListener(final OnMarkerDragListener markersDragListener) {
        // A null listener clears the SDK drag listener.
        if (markersDragListener == null) {
            mSDKNode.setOnMarkerDragListener(null);
            return;
        }
        // Each of the three drag phases drops events whose marker is null, and wraps non-null
        // markers in a new RVMarker per event.
        mSDKNode.setOnMarkerDragListener(new IAMap.IOnMarkerDragListener() {
            @Override
            public void onMarkerDrag(IMarker marker) {
                if (marker == null) {
                    return;
                }
                markersDragListener.onMarkerDrag(new RVMarker(marker));
            }

            @Override
            public void onMarkerDragEnd(IMarker marker) {
                if (marker == null) {
                    return;
                }
                markersDragListener.onMarkerDragEnd(new RVMarker(marker));
            }

            @Override
            public void onMarkerDragStart(IMarker marker) {
                if (marker == null) {
                    return;
                }
                markersDragListener.onMarkerDragStart(new RVMarker(marker));
            }
        });

    }

    /**
     * The my-location button listener is supported only when the node implements
     * IMyLocationContainer; for other nodes both setting and clearing silently do nothing.
     */
    public void setOnMyLocationButtonClickListener(final OnMyLocationButtonClickListener listener) {
        if (listener == null) {
            if (mSDKNode instanceof IMyLocationContainer) {
                ((IMyLocationContainer) mSDKNode).setOnMyLocationButtonClickListener(null);
            }
            return;
        }
        // The caller's boolean result is returned to the SDK unchanged.
        if (mSDKNode instanceof IMyLocationContainer) {
            ((IMyLocationContainer) mSDKNode).setOnMyLocationButtonClickListener(new IMyLocationContainer.IOnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {
                    return listener.onMyLocationButtonClick();
                }
            });
        }
    }

    /**
     * 给地图设置一个点击POI的接口。
     *
     * @param onPoiClickListener OnPOIClickListener 监听poi点击事件
     */
    public void setOnPOIClickListener(final OnPOIClickListener onPoiClickListener) {
        // A null listener clears the SDK POI listener.
        if (onPoiClickListener == null) {
            mSDKNode.setOnPOIClickListener(null);
            return;
        }
        // POI clicks with a null poi are dropped; others are wrapped in a new RVPoi.
        mSDKNode.setOnPOIClickListener(new IAMap.IOnPOIClickListener() {
            @Override
            public void onPOIClick(IPoi poi) {
                if (poi == null) {
                    return;
                }
                onPoiClickListener.onPOIClick(new RVPoi(poi));
            }
        });

    }

    /**
     * set map style
     *
     * @param customMapStyleOptions 为null或无对应SDK样式时不做处理, 否则设置相应的自定义样式
     */
    public void setCustomMapStyle(RVCustomMapStyleOptions customMapStyleOptions) {
        // Both a null options object and options without an SDK counterpart are no-ops. The
        // current style is then left as it is, not cleared.
        if (customMapStyleOptions == null || customMapStyleOptions.getSDKNode() == null) {
            return;
        }
        mSDKNode.setCustomMapStyle(customMapStyleOptions.getSDKNode());
    }

    /**
     * Passed straight through; the style id is not null-checked here.
     */
    public void setCustomMapStyleID(String styleId) {
        mSDKNode.setCustomMapStyleID(styleId);
    }

    /**
     * Passed straight through, like setCustomMapStyleID.
     */
    public void setCustomMapStylePath(String stylePath) {
        mSDKNode.setCustomMapStylePath(stylePath);
    }

    /**
     * Direct forward with no node check.
     */
    public void setMapCustomEnable(boolean enabled) {
        mSDKNode.setMapCustomEnable(enabled);
    }

    public void setPointToCenter(int x, int y) {
        // Guarded, so calling this on a wrapper without an SDK node is a silent no-op.
        if (mSDKNode != null) {
            mSDKNode.setPointToCenter(x, y);
        }
    }

    /**
     * 设置地图的自定义绘制器。
     *
     * @param customRender 绘制渲染器
     */
    public void setCustomRender(final RVCustomRender customRender) {
        // A null renderer clears the SDK renderer.
        if (customRender == null) {
            mSDKNode.setCustomRender(null);
            return;
        }
        // Each GL callback is relayed one-to-one, with the GL10, EGLConfig and size arguments
        // passed unchanged.
        mSDKNode.setCustomRender(new IAMap.ICustomRender() {
            @Override
            public void onMapReferenceChanged() {
                customRender.onMapReferenceChanged();
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                customRender.onSurfaceChanged(gl, width, height);
            }

            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                customRender.onSurfaceCreated(gl, config);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                customRender.onDrawFrame(gl);
            }


        });
    }

    public void setCustomTextureResourcePath(String customTextureResourcePath) {
        // Direct forward; the path is not validated.
        mSDKNode.setCustomTextureResourcePath(customTextureResourcePath);
    }

    /**
     * 自定义设置定位小蓝点
     *
     * @param locationStyle myLocationStyle
     */
    public void setMyLocationStyle(RVMyLocationStyle locationStyle) {
        // A null style is ignored rather than cleared, unlike setLocationSource, where null
        // clears.
        if (locationStyle == null) {
            return;
        }
        mSDKNode.setMyLocationStyle(locationStyle.getSDKNode());
    }

    /**
     * 设置定位 source
     *
     * @param locationSource 位置信息来源
     */
    public void setLocationSource(final RVLocationSource locationSource) {
        // A null source clears the SDK location source.
        if (locationSource == null) {
            mSDKNode.setLocationSource(null);
            return;
        }
        // Two-way adaptation. The SDK hands over its listener on activate; it is wrapped so the
        // caller's source can push Location updates back into the SDK.
        mSDKNode.setLocationSource(new IAMap.ILocationSource() {
            @Override
            public void activate(final IAMap.IOnLocationChangedListener listener) {
                // If the SDK activates with no listener, the caller's source is activated with
                // null.
                if (listener == null) {
                    locationSource.activate(null);
                    return;
                }
                locationSource.activate(new RVLocationSource.OnLocationChangedListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        listener.onLocationChanged(location);
                    }
                });
            }

            @Override
            public void deactivate() {
                // deactivate is relayed with no extra bookkeeping.
                locationSource.deactivate();
            }
        });
    }

    /**
     * 设置是否显示定位图层
     *
     * @param enabled 是否显示定位图层
     */
    public void setMyLocationEnabled(boolean enabled) {
        // Direct forward with no node check.
        mSDKNode.setMyLocationEnabled(enabled);
    }

    /**
     * 设置定位类型
     *
     * @param locationType 自定义
     */
    public void setMyLocationType(int locationType) {
        // The value is passed unchanged. For a per-SDK constant, see
        // LOCATION_TYPE_LOCATE(context).
        mSDKNode.setMyLocationType(locationType);
    }

    /**
     * 设置地图样式
     * <p/>
     * MAP_TYPE_NORMAL    普通样式
     * MAP_TYPE_SATELLITE 卫星样式
     * MAP_TYPE_NIGHT     夜景样式
     * MAP_TYPE_NAVI      导航样式
     * MAP_TYPE_BUS       公交样式
     */
    public void setMapType(int mapType) {
        // Numeric types differ by SDK, so values should come from the MAP_TYPE_* helpers for the
        // same MapSDKContext.
        mSDKNode.setMapType(mapType);
    }

    /**
     * Ignored when there is no SDK node.
     */
    public void setMaxZoomLevel(float maxZoomLevel) {
        if (mSDKNode != null) {
            mSDKNode.setMaxZoomLevel(maxZoomLevel);
        }
    }

    /**
     * Ignored when there is no SDK node.
     */
    public void setMinZoomLevel(float minZoomLevel) {
        if (mSDKNode != null) {
            mSDKNode.setMinZoomLevel(minZoomLevel);
        }
    }

    /**
     * 设置地图可视化的区域范围, 为null时清除限制。
     *
     * @param restrictBounds RVLatLngBounds 区域范围
     */
    public void setMapStatusLimits(RVLatLngBounds restrictBounds) {
        // A null bounds clears the SDK restriction.
        if (restrictBounds == null) {
            mSDKNode.setMapStatusLimits(null);
            return;
        }
        mSDKNode.setMapStatusLimits(restrictBounds.getSDKNode());
    }

    /**
     * 设置地图渲染模式
     *
     * @param renderMode 渲染模式
     */
    public void setRenderMode(int renderMode) {
        // The render mode integer is forwarded unchanged.
        mSDKNode.setRenderMode(renderMode);
    }

    /**
     * 设置显示地图文字和 POI 信息
     *
     * @param TextEnabled 显示 true 不显示 false
     */
    public void showMapText(boolean TextEnabled) {
        // Direct toggle of map text and POI labels in the SDK.
        mSDKNode.showMapText(TextEnabled);
    }

    /**
     * 设置实时路况地图开关
     *
     * @param TrafficEnabled 开关 true 显示 false 不显示
     */
    public void setTrafficEnabled(boolean TrafficEnabled) {
        // Direct toggle of the traffic layer in the SDK.
        mSDKNode.setTrafficEnabled(TrafficEnabled);
    }

    /**
     * 停止地图移动。
     */
    public final void stopAnimation() {
        // Forwarded with no node check. Camera moves already posted to the main handler are not
        // removed by this call.
        mSDKNode.stopAnimation();
    }

    /**
     * Lazily creates the main-looper Handler used by the camera methods and camera-change
     * callbacks, then reuses it.
     */
    protected Handler obtainMainHandler() {
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        return mMainHandler;
    }

    public static int MAP_TYPE_NORMAL(MapSDKContext context) {
        // Looks up the factory registered for this context and asks its static map for the SDK
        // constant. If either is missing, the fixed fallback is returned.
        IMapSDKFactory mIFactory = MapSDKManager.INSTANCE.getFactoryByContext(context);
        IAMap mStaticAMap = mIFactory != null ? mIFactory.staticAMap() : null;
        if (mStaticAMap != null) {
            return mStaticAMap.MAP_TYPE_NORMAL();
        }
        // Fallback when no factory or static map is available; the other helpers use 2, 3, 4 and 5
        // in the same way.
        return 1;
    }

    public static int MAP_TYPE_SATELLITE(MapSDKContext context) {
        IMapSDKFactory mIFactory = MapSDKManager.INSTANCE.getFactoryByContext(context);
        IAMap mStaticAMap = mIFactory != null ? mIFactory.staticAMap() : null;
        if (mStaticAMap != null) {
            return mStaticAMap.MAP_TYPE_SATELLITE();
        }
        return 2;
    }

    /**
     * For example, a context with no registered factory makes this return 3, while a registered
     * static map supplies its own value.
     */
    public static int MAP_TYPE_NIGHT(MapSDKContext context) {
        IMapSDKFactory mIFactory = MapSDKManager.INSTANCE.getFactoryByContext(context);
        IAMap mStaticAMap = mIFactory != null ? mIFactory.staticAMap() : null;
        if (mStaticAMap != null) {
            return mStaticAMap.MAP_TYPE_NIGHT();
        }
        return 3;
    }

    /**
     * 导航样式
     */
    public static int MAP_TYPE_NAVI(MapSDKContext context) {
        IMapSDKFactory mIFactory = MapSDKManager.INSTANCE.getFactoryByContext(context);
        IAMap mStaticAMap = mIFactory != null ? mIFactory.staticAMap() : null;
        if (mStaticAMap != null) {
            return mStaticAMap.MAP_TYPE_NAVI();
        }
        return 4;
    }

    /**
     * 公交样式
     */
    public static int MAP_TYPE_BUS(MapSDKContext context) {
        IMapSDKFactory mIFactory = MapSDKManager.INSTANCE.getFactoryByContext(context);
        IAMap mStaticAMap = mIFactory != null ? mIFactory.staticAMap() : null;
        if (mStaticAMap != null) {
            return mStaticAMap.MAP_TYPE_BUS();
        }
        return 5;
    }

    /**
     * 返回当前SDK的定位类型常量 LOCATION_TYPE_LOCATE，取不到时返回1
     */
    public static int LOCATION_TYPE_LOCATE(MapSDKContext context) {
        // Unlike the map-type helpers, this one reads the factory's static my-location style
        // rather than its static map.
        IMapSDKFactory mIFactory = MapSDKManager.INSTANCE.getFactoryByContext(context);
        IMyLocationStyle myLocationStyle = mIFactory != null ? mIFactory.staticMyLocationStyle() : null;
        if (myLocationStyle != null) {
            return myLocationStyle.LOCATION_TYPE_LOCATE();
        }
        return 1;
    }


    /**
     * Implemented by callers; RVAMap wraps each SDK marker in an RVMarker before calling either
     * method, and a null return is passed back to the SDK.
     */
    public interface InfoWindowAdapter {
        View getInfoWindow(RVMarker marker);

        View getInfoContents(RVMarker marker);
    }

    /**
     * onCameraChange fires during movement and onCameraChangeFinish at the end; both may receive
     * null when the SDK supplies no position.
     */
    public interface OnCameraChangeListener {
        void onCameraChange(RVCameraPosition cameraPosition);

        void onCameraChangeFinish(RVCameraPosition cameraPosition);
    }

    public interface OnMapClickListener {
        void onMapClick(RVLatLng latLng);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    /**
     * Receives the RVAMap wrapper, either immediately or once the async SDK map becomes ready.
     */
    public interface OnMapReadyCallback {
        void onMapReady(RVAMap aMap);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(RVMarker marker);
    }

    /**
     * The returned boolean is handed back to the SDK unchanged.
     */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(RVMarker marker);
    }

    /**
     * Used by the animateCamera overloads that accept a callback.
     */
    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnMarkerDragListener {
        void onMarkerDrag(RVMarker marker);

        void onMarkerDragEnd(RVMarker marker);

        void onMarkerDragStart(RVMarker marker);
    }

    /**
     * Only ever invoked when the SDK node implements IMyLocationContainer.
     */
    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnPOIClickListener {
        void onPOIClick(RVPoi poi);
    }

    /**
     * Receives the SDK bitmap unchanged, which may be null.
     */
    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);
    }
}
