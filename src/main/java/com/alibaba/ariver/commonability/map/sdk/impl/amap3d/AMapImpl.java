/*
 * Adapts the AMap 3D SDK's map object to the IAMap interface, so callers work only with wrapper
 * types. Apart from setCustomMapStyle and the constant getters, each method first checks the
 * inherited mSDKNode for null. Arguments arrive as wrappers whose getSDKNode() must be the
 * matching AMap model class; otherwise the call does nothing or returns null. SDK results are
 * wrapped in new *Impl objects, and listeners are bridged by anonymous SDK callbacks that wrap SDK
 * values before forwarding them. Besides the node, the only state kept is a lazily cached
 * UiSettingsImpl.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import android.graphics.Bitmap;
import android.location.Location;
import android.util.Pair;
import android.view.View;

import com.alibaba.ariver.commonability.map.MapSDKProxyPool;
import com.alibaba.ariver.commonability.map.api.sdk.amap3d.IAMap3DSDKFactoryV7;
import com.alibaba.ariver.commonability.map.api.sdk.amap3d.IAMapInvokerV7;
import com.alibaba.ariver.commonability.map.sdk.api.IAMap;
import com.alibaba.ariver.commonability.map.sdk.api.ICameraUpdate;
import com.alibaba.ariver.commonability.map.sdk.api.IProjection;
import com.alibaba.ariver.commonability.map.sdk.api.IUiSettings;
import com.alibaba.ariver.commonability.map.sdk.api.model.ICameraPosition;
import com.alibaba.ariver.commonability.map.sdk.api.model.ICircle;
import com.alibaba.ariver.commonability.map.sdk.api.model.ICircleOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.ICustomMapStyleOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.IGroundOverlay;
import com.alibaba.ariver.commonability.map.sdk.api.model.IGroundOverlayOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLngBounds;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMarker;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMarkerOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMyLocationStyle;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolygon;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolygonOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolyline;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolylineOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.ITileOverlay;
import com.alibaba.ariver.commonability.map.sdk.api.model.ITileOverlayOptions;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.CameraPositionImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.CircleImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.GroundOverlayImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.LatLngImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.MarkerImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.PoiImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.PolygonImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.PolylineImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.TileOverlayImpl;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CustomRenderer;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The wrapped type is AMap. mSDKNode comes from AMap3DSDKNode and may be null, which is why nearly
 * every method below checks it before use.
 */
public class AMapImpl extends AMap3DSDKNode<AMap> implements IAMap<AMap> {
    /**
     * Created by getUiSettings on the first successful call and then returned on every later call,
     * so all callers share one UiSettingsImpl per AMapImpl.
     */
    private UiSettingsImpl mUiSettings;

    /**
     * sdkNode is not checked here; the methods below guard against a null mSDKNode instead.
     */
    public AMapImpl(AMap sdkNode) {
        super(sdkNode);
    }

    @Override
    public ICircle addCircle(ICircleOptions options) {
        // Returns null when the map or options are missing, when the options do not wrap an AMap
        // CircleOptions, or when the SDK returns no circle.
        if (mSDKNode != null && options != null) {
            Object opt = options.getSDKNode();
            // instanceof is false for a null getSDKNode(), so a null node needs no separate check.
            if (opt instanceof CircleOptions) {
                Circle circle = mSDKNode.addCircle((CircleOptions)opt);
                if (circle != null) {
                   return new CircleImpl(circle);
                }
            }
        }
        return null;
    }

    @Override
    public IGroundOverlay addGroundOverlay(IGroundOverlayOptions options) {
        // Same unwrap, type-check and wrap steps as addCircle; options of a mismatched type are
        // dropped silently rather than raising an error.
        if (mSDKNode != null && options != null) {
            Object opt = options.getSDKNode();
            if (opt instanceof GroundOverlayOptions) {
                GroundOverlay groundOverlay = mSDKNode.addGroundOverlay((GroundOverlayOptions)opt);
                if (groundOverlay != null) {
                    return new GroundOverlayImpl(groundOverlay);
                }
            }
        }
        return null;
    }

    @Override
    public IMarker addMarker(IMarkerOptions options) {
        // A new MarkerImpl is built around the SDK marker; null is returned on any missing or
        // mismatched input.
        if (mSDKNode != null && options != null) {
            Object opt = options.getSDKNode();
            if (opt instanceof MarkerOptions) {
                Marker marker = mSDKNode.addMarker((MarkerOptions)opt);
                if (marker != null) {
                    return new MarkerImpl(marker);
                }
            }
        }
        return null;
    }

    @Override
    public IPolygon addPolygon(IPolygonOptions options) {
        // Follows the addCircle pattern for polygons: both map and options must be present and the
        // options must wrap PolygonOptions.
        if (mSDKNode != null && options != null) {
            Object opt = options.getSDKNode();
            if (opt instanceof PolygonOptions) {
                Polygon polygon = mSDKNode.addPolygon((PolygonOptions)opt);
                if (polygon != null) {
                    return new PolygonImpl(polygon);
                }
            }
        }
        return null;
    }

    @Override
    public IPolyline addPolyline(IPolylineOptions options) {
        // Follows the addCircle pattern for polylines; a null result from the SDK is passed on as
        // null.
        if (mSDKNode != null && options != null) {
            Object opt = options.getSDKNode();
            if (opt instanceof PolylineOptions) {
                Polyline polyline = mSDKNode.addPolyline((PolylineOptions)opt);
                if (polyline != null) {
                    return new PolylineImpl(polyline);
                }
            }
        }
        return null;
    }

    @Override
    public IUiSettings getUiSettings() {
        // If the map is missing or returns null settings, mUiSettings stays null and the next call
        // tries again, so the cache fills only on success.
        if (mUiSettings == null && mSDKNode != null) {
            UiSettings uiSettings = mSDKNode.getUiSettings();
            if (uiSettings != null) {
                mUiSettings = new UiSettingsImpl(uiSettings);
            }
        }
        // May return null when no map is wrapped or the map has no settings.
        return mUiSettings;
    }

    @Override
    public void stopAnimation() {
        if (mSDKNode != null) {
            mSDKNode.stopAnimation();
        }
    }

    @Override
    public void setPointToCenter(int x, int y) {
        if (mSDKNode != null) {
            mSDKNode.setPointToCenter(x, y);
        }
    }

    @Override
    public void clear() {
        if (mSDKNode != null) {
            mSDKNode.clear();
        }
    }

    @Override
    public void showMapText(boolean display) {
        if (mSDKNode != null) {
            mSDKNode.showMapText(display);
        }
    }

    @Override
    public void setTrafficEnabled(boolean enable) {
        if (mSDKNode != null) {
            mSDKNode.setTrafficEnabled(enable);
        }
    }

    @Override
    public void setMaxZoomLevel(float zoomLevel) {
        // Passed straight through with no range check; getMaxZoomLevel later reports whatever the
        // map then holds.
        if (mSDKNode != null) {
            mSDKNode.setMaxZoomLevel(zoomLevel);
        }
    }

    @Override
    public void setMinZoomLevel(float zoomLevel) {
        // Also unchecked, including against the current maximum.
        if (mSDKNode != null) {
            mSDKNode.setMinZoomLevel(zoomLevel);
        }
    }

    @Override
    public void setMapStatusLimits(ILatLngBounds latLngBounds) {
        if (mSDKNode != null) {
            // A null bounds is passed on to the map as null, while a non-null wrapper whose node
            // is not an AMap LatLngBounds is ignored and the current limits stay as they were.
            if (latLngBounds == null) {
                mSDKNode.setMapStatusLimits((LatLngBounds)null);
            } else {
                Object bounds = latLngBounds.getSDKNode();
                if (bounds instanceof LatLngBounds) {
                    mSDKNode.setMapStatusLimits((LatLngBounds)bounds);
                }
            }
        }
    }

    @Override
    public void animateCamera(ICameraUpdate cameraUpdate) {
        // Update wrappers whose node is not an AMap CameraUpdate are ignored, so no animation
        // starts and nothing is reported.
        if (mSDKNode != null && cameraUpdate != null) {
            Object update = cameraUpdate.getSDKNode();
            if (update instanceof CameraUpdate) {
                mSDKNode.animateCamera((CameraUpdate)update);
            }
        }
    }

    @Override
    public void animateCamera(ICameraUpdate cameraUpdate, final ICancelableCallback callback) {
        if (mSDKNode != null && cameraUpdate != null) {
            Object update = cameraUpdate.getSDKNode();
            if (update instanceof CameraUpdate) {
                // Stays null when no callback is given, so the SDK receives null rather than an
                // empty adapter.
                AMap.CancelableCallback cancelableCallback = null;
                if (callback != null) {
                    // The adapter only forwards onFinish and onCancel to the caller's callback and
                    // adds no state of its own.
                    cancelableCallback = new AMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            callback.onFinish();
                        }

                        @Override
                        public void onCancel() {
                            callback.onCancel();
                        }
                    };
                }
                mSDKNode.animateCamera((CameraUpdate)update, cancelableCallback);
            }
        }
    }

    @Override
    public void animateCamera(ICameraUpdate cameraUpdate, long duration, final ICancelableCallback callback) {
        // Works like the two-argument form but hands duration to the SDK unchanged; no bounds are
        // checked here.
        if (mSDKNode != null && cameraUpdate != null) {
            Object update = cameraUpdate.getSDKNode();
            if (update instanceof CameraUpdate) {
                AMap.CancelableCallback cancelableCallback = null;
                if (callback != null) {
                    cancelableCallback = new AMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            callback.onFinish();
                        }

                        @Override
                        public void onCancel() {
                            callback.onCancel();
                        }
                    };
                }
                mSDKNode.animateCamera((CameraUpdate)update, duration, cancelableCallback);
            }
        }
    }

    @Override
    public void moveCamera(ICameraUpdate cameraUpdate) {
        // Same unwrapping as animateCamera, but calls moveCamera and takes no callback.
        if (mSDKNode != null && cameraUpdate != null) {
            Object update = cameraUpdate.getSDKNode();
            if (update instanceof CameraUpdate) {
                mSDKNode.moveCamera((CameraUpdate)update);
            }
        }
    }

    @Override
    public void setCustomRender(final ICustomRender customRender) {
        if (mSDKNode != null) {
            // A null renderer is passed to the map as null; otherwise each call builds a fresh
            // adapter, so two calls with the same ICustomRender install two distinct adapter
            // objects.
            if (customRender == null) {
                mSDKNode.setCustomRenderer((CustomRenderer)null);
            } else {
                mSDKNode.setCustomRenderer(new com.amap.api.maps.CustomRenderer() {
                    @Override
                    public void OnMapReferencechanged() {
                        // The SDK callback OnMapReferencechanged is mapped onto the interface's
                        // onMapReferenceChanged.
                        customRender.onMapReferenceChanged();
                    }

                    @Override
                    public void onDrawFrame(GL10 gl10) {
                        // The GL callbacks forward their arguments unchanged, on whatever thread
                        // the SDK invokes them.
                        customRender.onDrawFrame(gl10);
                    }

                    @Override
                    public void onSurfaceChanged(GL10 gl10, int width, int height) {
                        customRender.onSurfaceChanged(gl10, width, height);
                    }

                    @Override
                    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
                        customRender.onSurfaceCreated(gl10, eglConfig);
                    }
                });
            }
        }
    }

    @Override
    public void setInfoWindowAdapter(final IInfoWindowAdapter infoWindowAdapter) {
        if (mSDKNode != null) {
            if (infoWindowAdapter == null) {
                mSDKNode.setInfoWindowAdapter((AMap.InfoWindowAdapter)null);
            } else {
                mSDKNode.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
                    @Override
                    public View getInfoWindow(Marker marker) {
                        // Each call wraps the SDK marker in a new MarkerImpl, so the adapter
                        // receives a different wrapper object every time, even for the same
                        // marker; a null marker yields a null view without calling the adapter.
                        if (marker != null) {
                            return infoWindowAdapter.getInfoWindow(new MarkerImpl(marker));
                        }
                        return null;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {
                        if (marker != null) {
                            return infoWindowAdapter.getInfoContents(new MarkerImpl(marker));
                        }
                        return null;
                    }
                });
            }
        }
    }

    @Override
    public void setLocationSource(final ILocationSource locationSource) {
        if (mSDKNode != null) {
            if (locationSource == null) {
                mSDKNode.setLocationSource((LocationSource)null);
            } else {
                mSDKNode.setLocationSource(new LocationSource() {
                    @Override
                    public void activate(final OnLocationChangedListener onLocationChangedListener) {
                        // A null SDK listener is forwarded to activate as null rather than being
                        // wrapped.
                        if (onLocationChangedListener == null) {
                            locationSource.activate(null);
                        } else {
                            // The wrapper keeps the caller on IOnLocationChangedListener, so it
                            // never sees the SDK listener type.
                            locationSource.activate(new IOnLocationChangedListener() {
                                @Override
                                public void onLocationChanged(Location location) {
                                    // Location objects pass through unchanged, with no filtering.
                                    onLocationChangedListener.onLocationChanged(location);
                                }
                            });
                        }
                    }

                    @Override
                    public void deactivate() {
                        // Forwards directly; the listener wrapper built in activate is not kept or
                        // released here.
                        locationSource.deactivate();
                    }
                });
            }
        }
    }

    @Override
    public void setOnCameraChangeListener(final IOnCameraChangeListener listener) {
        if (mSDKNode != null) {
            if (listener == null) {
                mSDKNode.setOnCameraChangeListener((AMap.OnCameraChangeListener)null);
            } else {
                mSDKNode.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        // Unlike the marker and map-click adapters, a null camera position is
                        // forwarded as null instead of being dropped, so listener implementations
                        // must handle null.
                        if (cameraPosition == null) {
                            listener.onCameraChange(null);
                        } else {
                            listener.onCameraChange(new CameraPositionImpl(cameraPosition));
                        }
                    }

                    @Override
                    public void onCameraChangeFinish(CameraPosition cameraPosition) {
                        if (cameraPosition == null) {
                            listener.onCameraChangeFinish(null);
                        } else {
                            listener.onCameraChangeFinish(new CameraPositionImpl(cameraPosition));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void setOnInfoWindowClickListener(final IOnInfoWindowClickListener listener) {
        if (mSDKNode != null) {
            if (listener == null) {
                mSDKNode.setOnInfoWindowClickListener((AMap.OnInfoWindowClickListener)null);
            } else {
                mSDKNode.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        // Clicks with a null marker are dropped and never reach the listener.
                        if (marker != null) {
                            listener.onInfoWindowClick(new MarkerImpl(marker));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void setOnMapClickListener(final IOnMapClickListener listener) {
        if (mSDKNode != null) {
            if (listener == null) {
                mSDKNode.setOnMapClickListener((AMap.OnMapClickListener)null);
            } else {
                mSDKNode.setOnMapClickListener(new AMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        // A null LatLng is dropped; otherwise the point arrives as a new
                        // LatLngImpl.
                        if (latLng != null) {
                            listener.onMapClick(new LatLngImpl(latLng));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void setOnMapLoadedListener(final IOnMapLoadedListener listener) {
        if (mSDKNode != null) {
            if (listener == null) {
                mSDKNode.setOnMapLoadedListener((AMap.OnMapLoadedListener)null);
            } else {
                mSDKNode.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                    @Override
                    public void onMapLoaded() {
                        // No argument to convert, so the event is forwarded directly.
                        listener.onMapLoaded();
                    }
                });
            }

        }
    }

    @Override
    public void setOnMarkerClickListener(final IOnMarkerClickListener listener) {
        if (mSDKNode != null) {
            if (listener == null) {
                mSDKNode.setOnMarkerClickListener((AMap.OnMarkerClickListener)null);
            } else {
                mSDKNode.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // The listener's boolean goes back to the SDK as is; a null marker yields
                        // false without calling the listener.
                        if (marker != null) {
                            return listener.onMarkerClick(new MarkerImpl(marker));
                        }
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public void setOnMarkerDragListener(final IOnMarkerDragListener listener) {
        if (mSDKNode != null) {
            if (listener == null) {
                mSDKNode.setOnMarkerDragListener((AMap.OnMarkerDragListener)null);
            } else {
                mSDKNode.setOnMarkerDragListener(new AMap.OnMarkerDragListener() {
                    @Override
                    public void onMarkerDrag(Marker marker) {
                        // All three drag events drop null markers and wrap the rest in a fresh
                        // MarkerImpl, so start, drag and end for one drag give the listener three
                        // different wrapper objects.
                        if (marker != null) {
                            listener.onMarkerDrag(new MarkerImpl(marker));
                        }
                    }

                    @Override
                    public void onMarkerDragEnd(Marker marker) {
                        if (marker != null) {
                            listener.onMarkerDragEnd(new MarkerImpl(marker));
                        }
                    }

                    @Override
                    public void onMarkerDragStart(Marker marker) {
                        if (marker != null) {
                            listener.onMarkerDragStart(new MarkerImpl(marker));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void setOnPOIClickListener(final IOnPOIClickListener listener) {
        if (mSDKNode != null) {
            if (listener == null) {
                mSDKNode.setOnPOIClickListener((AMap.OnPOIClickListener)null);
            } else {
                mSDKNode.setOnPOIClickListener(new AMap.OnPOIClickListener() {
                    @Override
                    public void onPOIClick(Poi poi) {
                        // A null POI is dropped; otherwise it is wrapped in a new PoiImpl.
                        if (poi != null) {
                            listener.onPOIClick(new PoiImpl(poi));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void setRenderMode(int renderMode) {
        if (mSDKNode != null) {
            mSDKNode.d(renderMode);
        }
    }

    @Override
    public float getMaxZoomLevel() {
        if (mSDKNode != null) {
            return mSDKNode.getMaxZoomLevel();
        }
        // Fixed fallback of 20 returned only when no map is wrapped.
        return 20f;
    }

    @Override
    public float getMinZoomLevel() {
        if (mSDKNode != null) {
            return mSDKNode.getMinZoomLevel();
        }
        // Fixed fallback of 3 returned only when no map is wrapped.
        return 3f;
    }

    @Override
    public float getScalePerPixel() {
        if (mSDKNode != null) {
            return mSDKNode.getScalePerPixel();
        }
        // Zero is returned without a map, so any division by this result needs a guard.
        return 0f;
    }

    @Override
    public int getMapType() {
        if (mSDKNode != null) {
            return mSDKNode.getMapType();
        }
        // 0 is a fixed fallback and is not compared with the MAP_TYPE_ getters below.
        return 0;
    }

    @Override
    public ICameraPosition getCameraPosition() {
        if (mSDKNode != null) {
            // Builds a new CameraPositionImpl on each call; null is returned if there is no map or
            // the map reports no position.
            CameraPosition cameraPosition = mSDKNode.getCameraPosition();
            if (cameraPosition != null) {
                return new CameraPositionImpl(cameraPosition);
            }
        }
        return null;
    }

    @Override
    public IProjection getProjection() {
        if (mSDKNode != null) {
            // A new ProjectionImpl is made per call, so callers should not rely on getting the
            // same wrapper twice.
            Projection projection = mSDKNode.getProjection();
            if (projection != null) {
                return new ProjectionImpl(projection);
            }
        }
        return null;
    }

    @Override
    public void getMapScreenShot(final IOnMapScreenShotListener listener) {
        if (mSDKNode != null) {
            // A null listener is passed to the map as null.
            if (listener == null) {
                mSDKNode.getMapScreenShot((AMap.OnMapScreenShotListener)null);
            } else {
                mSDKNode.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                    @Override
                    public void onMapScreenShot(Bitmap bitmap) {
                        // The bitmap goes to the listener unchanged; it is neither copied nor
                        // recycled here.
                        listener.onMapScreenShot(bitmap);
                    }

                    @Override
                    public void onMapScreenShot(Bitmap bitmap, int i) {

                    }
                });
            }

        }
    }

    @Override
    public Pair<Float, ILatLng> calculateZoomToSpanLevel(int width, int height, int borderWidth, int borderHeight,
                                                         ILatLng southwest, ILatLng northeast) {
        // Both corners must wrap AMap LatLng nodes; otherwise, or if the map returns no pair or no
        // point, the result is null.
        if (mSDKNode != null && southwest != null && northeast != null) {
            Object sw = southwest.getSDKNode();
            Object ne = northeast.getSDKNode();
            if (sw instanceof LatLng && ne instanceof LatLng) {
                Pair<Float, LatLng> zoomLevel = mSDKNode.calculateZoomToSpanLevel(width, height, borderWidth, borderHeight,
                        (LatLng) sw, (LatLng) ne);
                if (zoomLevel != null && zoomLevel.second != null) {
                    // The zoom float is copied as is and the point is rewrapped, so callers
                    // receive a LatLngImpl instead of an SDK LatLng.
                    return new Pair<>(zoomLevel.first, new LatLngImpl((LatLng)zoomLevel.second));
                }
            }
        }
        return null;
    }

    @Override
    public List<IMarker> getMapScreenMarkers() {
        // Returns null when no map is wrapped but an empty list when the map returns null, so
        // callers must tell these two cases apart.
        if (mSDKNode != null) {
            ArrayList<IMarker> markers = new ArrayList<>();
            List<Marker> markerList = mSDKNode.getMapScreenMarkers();
            if (markerList != null) {
                // Null entries are skipped, so an SDK list of marker, null, marker yields a result
                // of two MarkerImpl entries.
                for (Marker marker : markerList) {
                    if (marker != null) {
                        markers.add(new MarkerImpl(marker));
                    }
                }
            }
            return markers;
        }
        return null;
    }

    @Override
    public ITileOverlay addTileOverlay(ITileOverlayOptions options) {
        // Follows the addCircle pattern for tile overlays, wrapping the result in a new
        // TileOverlayImpl.
        if (mSDKNode != null && options != null) {
            Object opt = options.getSDKNode();
            if (opt instanceof TileOverlayOptions) {
                TileOverlay tileOverlay = mSDKNode.addTileOverlay((TileOverlayOptions)opt);
                if (tileOverlay != null) {
                    return new TileOverlayImpl(tileOverlay);
                }
            }
        }
        return null;
    }

    @Override
    public void setCustomMapStyleID(String styleId) {
        // The style ID is handed over unchanged; null and empty strings are not screened here.
        if (mSDKNode != null) {
            mSDKNode.setCustomMapStyleID(styleId);
        }
    }

    @Override
    public void setCustomTextureResourcePath(String path) {
        // The path is passed through without any check that it exists.
        if (mSDKNode != null) {
            mSDKNode.setCustomTextureResourcePath(path);
        }
    }

    @Override
    public void setCustomMapStylePath(String filePath) {
        // Like the texture path, the style file path is passed on unchecked.
        if (mSDKNode != null) {
            mSDKNode.setCustomMapStylePath(filePath);
        }
    }

    @Override
    public void setMapCustomEnable(boolean enable) {
        // Only the flag is set here; the style sources come from the setters above.
        if (mSDKNode != null) {
            mSDKNode.setMapCustomEnable(enable);
        }
    }

    @Override
    public void setMapType(int type) {
        // type is not validated against the MAP_TYPE_ getters before being passed on.
        if (mSDKNode != null) {
            mSDKNode.setMapType(type);
        }
    }

    @Override
    public void setMyLocationEnabled(boolean enabled) {
        // Passed through directly; no location source is required by this wrapper first.
        if (mSDKNode != null) {
            mSDKNode.setMyLocationEnabled(enabled);
        }
    }

    @Override
    public void setMyLocationType(int type) {
        // type is passed on unvalidated, as with setMapType.
        if (mSDKNode != null) {
            mSDKNode.setMyLocationType(type);
        }
    }

    @Override
    public void setMyLocationStyle(IMyLocationStyle myLocationStyle) {
        // A null style, or a wrapper whose node is not an AMap MyLocationStyle, leaves the current
        // style untouched.
        if (mSDKNode != null && myLocationStyle != null) {
            Object style = myLocationStyle.getSDKNode();
            if (style instanceof MyLocationStyle) {
                mSDKNode.setMyLocationStyle((MyLocationStyle)style);
            }
        }
    }

    @Override
    public void setCustomMapStyle(ICustomMapStyleOptions customMapStyleOptions) {
        // Unlike the other methods, this one does not touch mSDKNode; it fetches the V7 factory
        // from the shared MapSDKProxyPool and lets its invoker apply the options. If the factory
        // or invoker is unavailable, the call does nothing and reports no error.
        IAMap3DSDKFactoryV7 factoryV7 = MapSDKProxyPool.INSTANCE.aMap3DSDKFactoryV7.get();
        if (factoryV7 != null) {
            IAMapInvokerV7 mapInvoker = factoryV7.getMapInvoker();
            if (mapInvoker != null) {
                // Passes this wrapper rather than the raw AMap, and customMapStyleOptions
                // unchecked, including null.
                mapInvoker.setCustomMapStyle(this, customMapStyleOptions);
            }
        }
    }

    @Override
    public int MAP_TYPE_NORMAL() {
        // These getters return the AMap constants directly, so code that holds only an IAMap can
        // obtain the SDK's values; they work even when mSDKNode is null.
        return AMap.MAP_TYPE_NORMAL;
    }

    @Override
    public int MAP_TYPE_SATELLITE() {
        return AMap.MAP_TYPE_SATELLITE;
    }

    @Override
    public int MAP_TYPE_NIGHT() {
        return AMap.MAP_TYPE_NIGHT;
    }

    @Override
    public int MAP_TYPE_NAVI() {
        return AMap.MAP_TYPE_NAVI;
    }

    @Override
    public int MAP_TYPE_BUS() {
        return AMap.MAP_TYPE_BUS;
    }

    @Override
    public int LOCATION_TYPE_LOCATE() {
        return AMap.LOCATION_TYPE_LOCATE;
    }
}
