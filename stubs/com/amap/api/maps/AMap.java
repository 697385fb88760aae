// Stand-in for the AMap maps SDK's map: no map engine or tiles here; it keeps the camera, the overlays added and the listeners, and reports the map loaded once a load listener is set.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final TextureMapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraPosition camera;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Object> overlays = new ArrayList<>();
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapTouchListener touchListener;
    private AMapGestureListener gestureListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private InfoWindowAdapter infoWindowAdapter;
    private MyLocationStyle myLocationStyle;
    private boolean myLocationEnabled;
    private boolean showMapText = true;
    private int mapType = 1;

    AMap(TextureMapView view, CameraPosition camera) {
        this.view = view;
        this.camera = camera != null ? camera : new CameraPosition(new LatLng(39.90923, 116.397428), 10);
    }

    /** Sets the load listener; the map counts as loaded at once. */
    public void a(final OnMapLoadedListener listener) {
        // Posts onMapLoaded to the main looper as soon as a listener is set, with nothing drawn,
        // whereas AMap calls it only after the map has finished loading.
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onMapLoaded();
                }
            });
        }
    }

    public void a(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        a(listener);
    }

    public void a(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        a(listener);
    }

    /**
     * The touch, gesture and my-location listeners are only stored and nothing here ever calls
     * them, unlike AMap, which reports touches, gestures and location changes to them.
     */
    public void a(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void a(AMapGestureListener listener) {
        gestureListener = listener;
    }

    public void a(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void a(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void a(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        a(adapter);
    }

    public void a(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        a(style);
    }

    /** Shows the own location. */
    public void b(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** Shows the map's labels. */
    public void d(boolean show) {
        showMapText = show;
    }

    /** The map type (1 normal, 2 satellite...). */
    public void a(int type) {
        mapType = type;
    }

    /** Removes every marker and overlay. */
    public void a() {
        markers.clear();
        overlays.clear();
    }

    public Marker a(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Marker addMarker(MarkerOptions options) {
        return a(options);
    }

    public void a(PolygonOptions options) {
        overlays.add(options);
    }

    public void a(PolylineOptions options) {
        overlays.add(options);
    }

    public void a(CircleOptions options) {
        overlays.add(options);
    }

    public void a(TileOverlayOptions options) {
        overlays.add(options);
    }

    /** Moves the camera. */
    public void a(CameraUpdate update) {
        camera = update.apply(camera);
        // Both callbacks fire once, synchronously, inside this call, with the final camera.
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    /** Moves the camera (no animation without a map engine) and tells the callback. */
    public void a(CameraUpdate update, CancelableCallback callback) {
        // The camera jumps at once and onFinish runs before this returns; onCancel is never
        // called. AMap instead animates and calls onFinish afterwards.
        a(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * The zoom and centre that show the box between the two corners in the view, less the
     * paddings.
     */
    public Pair<Float, LatLng> a(int left, int right, int top, int bottom, LatLng northeast, LatLng southwest) {
        LatLng center = new LatLng((northeast.latitude + southwest.latitude) / 2, (northeast.longitude + southwest.longitude) / 2);
        double width = Math.max(1, getViewWidth() - left - right);
        double height = Math.max(1, getViewHeight() - top - bottom);
        double lngSpan = Math.max(1e-6, Math.abs(northeast.longitude - southwest.longitude));
        double latSpan = Math.max(1e-6, Math.abs(northeast.latitude - southwest.latitude));
        // This is a flat estimate, with latitude treated as linear rather than Mercator-stretched
        // as on AMap's map. For example, a 1080 px usable width over a 0.1° longitude span gives
        // 1080*360/(256*0.1) = 15187.5, log2 ≈ 13.9.
        double zoom = Math.min(Math.log(width * 360 / (256 * lngSpan)), Math.log(height * 180 / (256 * latSpan))) / Math.log(2);
        zoom = Math.max(3, Math.min(20, zoom));
        return new Pair<>((float) zoom, center);
    }

    /** The projection between view pixels and points. */
    public Projection g() {
        return new Projection(this);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * Returns every marker that was added, whether or not it would be on screen, unlike AMap,
     * which returns only the visible ones.
     */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Object> getOverlays() {
        return new ArrayList<>(overlays);
    }

    int getViewWidth() {
        return view.getWidth();
    }

    int getViewHeight() {
        return view.getHeight();
    }
}
