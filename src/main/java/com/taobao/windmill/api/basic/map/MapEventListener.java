/*
 * Bridges AMap touch, gesture and camera callbacks to a TBMiniAppMap. Only two events are
 * forwarded: a single tap calls onTap, and the end of a camera move calls onRegionChange. Every
 * other callback does nothing.
 */
package com.taobao.windmill.api.basic.map;

import android.view.MotionEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.CameraPosition;

public class MapEventListener implements AMap.OnMapTouchListener, AMapGestureListener, AMap.OnCameraChangeListener {
    /**
     * Held strongly, so this listener keeps the map reachable for as long as the listener itself
     * is reachable.
     */
    private TBMiniAppMap map;

    public MapEventListener(TBMiniAppMap map) {
        this.map = map;
    }

    @Override
    public void onMapStable() {

    }

    @Override
    public void onTouch(MotionEvent motionEvent) {

    }

    @Override
    public void onDown(float v, float v1) {

    }

    @Override
    public void onUp(float v, float v1) {

    }

    @Override
    public void onSingleTap(float v, float v1) {

        map.onTap();
    }

    @Override
    public void onFling(float v, float v1) {

    }

    @Override
    public void onScroll(float v, float v1) {

    }

    @Override
    public void onLongPress(float v, float v1) {

    }

    @Override
    public void onDoubleTap(float v, float v1) {

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * Reports a region change once per finished camera move, not on each intermediate
     * onCameraChange.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

        map.onRegionChange();
    }
}
