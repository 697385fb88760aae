/*
 * Forwards AMap touch, gesture and camera callbacks to the shared MapServiceProxy instance. Only a
 * single tap and the end of a camera move are passed on, and the other callbacks do nothing. When
 * the camera stops, the view's center pixel is turned into a coordinate through AMapServiceImpl
 * and reported as the new region center.
 */
package com.alibaba.triver.map;

import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.alibaba.triver.map.wrap.MapServiceProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class MapEventListener implements AMap.OnMapTouchListener, AMapGestureListener, AMap.OnCameraChangeListener {

    private AMapServiceImpl map;

    public MapEventListener(AMapServiceImpl map) {
        this.map = map;
    }

    @Override
    public void onSingleTap(float x, float y) {
        // The proxy may be null here, and the tap is then dropped without error.
        MapServiceProxy instance = MapServiceProxy.getInstance();
        if (instance != null) {
            instance.onTap();
        }
    }

    @Override
    public void onDoubleTap(float v, float v1) {

    }

    @Override
    public void onScroll(float v, float v1) {

    }

    @Override
    public void onLongPress(float v, float v1) {

    }

    @Override
    public void onUp(float v, float v1) {

    }

    @Override
    public void onMapStable() {

    }

    @Override
    public void onDown(float v, float v1) {

    }

    @Override
    public void onFling(float v, float v1) {

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        FrameLayout mapView = map.getMapView();
        // Integer division gives the center pixel, so a 1080 by 1920 view yields (540, 960).
        Point point = new Point(mapView.getWidth() / 2, mapView.getHeight() / 2);
        LatLng target = map.point2LatLng(point);
        // The AMap coordinate is copied into the wrapper model types, because those are what the
        // proxy accepts.
        com.alibaba.triver.map.wrap.model.Point center = com.alibaba.triver.map.wrap.model.Point.fromLatLng(
                new com.alibaba.triver.map.wrap.model.LatLng(target.latitude, target.longitude));
        MapServiceProxy instance = MapServiceProxy.getInstance();
        if (instance != null) {
            instance.onRegionChange(center);
        }
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {

    }
}
