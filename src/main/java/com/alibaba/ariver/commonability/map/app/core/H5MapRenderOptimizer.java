/*
 * Keeps one accumulated JSON map of map-render properties and merges each incoming render payload
 * into it, so a payload flagged optimize only needs the changed keys, while any other payload
 * replaces the whole state. Callers feed data through wrapData, put or putAll, or copy keys from
 * another object with sync, and read the result with getData; every mutating method locks on the
 * same instance.
 */
package com.alibaba.ariver.commonability.map.app.core;

import com.alibaba.ariver.commonability.map.app.utils.H5MapUtils;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Render optimizer, combine the send data with old data.
 */
public class H5MapRenderOptimizer {

    /**
     * wrapData reads this flag to choose between merging and replacing, and never copies the key
     * itself into the render data.
     */
    public final static String KEY_OPTIMIZE = "optimize";
    public final static String KEY_LATITUDE = "latitude";
    public final static String KEY_LONGITUDE = "longitude";
    public final static String KEY_SCALE = "scale";
    public final static String KEY_MIN_SCALE = "min-scale";
    public final static String KEY_MAX_SCALE = "max-scale";
    public final static String KEY_SHOW_LOCATION = "show-location";
    public final static String KEY_ROTATE = "rotate";
    public final static String KEY_SKEW = "skew";
    public final static String KEY_LIMIT_REGION = "limit-region";
    public final static String KEY_ENABLE_SATELLITE = "enable-satellite";
    public final static String KEY_MAP_TYPE = "map-type";
    public final static String KEY_PANELS = "panels";
    public final static String KEY_MARKERS = "markers";
    public final static String KEY_POLYLINE = "polyline";
    public final static String KEY_POLYGON = "polygon";
    public final static String KEY_INCLUDE_POINTS = "include-points";
    public final static String KEY_INCLUDE_PADDING = "include-padding";
    public final static String KEY_CUSTOM_MAP_STYLE = "custom-map-style";
    public final static String KEY_CUSTOM_MAP_STYLE_SRC = "customMapStyleSrc";
    public final static String KEY_CUSTOM_MAP_STYLE_OVERSEA_SRC = "customMapStyleOverseaSrc";
    public final static String KEY_CUSTOM_TEXTURE_SRC = "customTextureSrc";
    public final static String KEY_CUSTOM_MAP_STYLE_ID = "customMapStyleId";
    public final static String KEY_MARKER_CLUSTER = "markerCluster";
    public final static String KEY_LOCATION_MARKER = "locationMarker";
    public final static String KEY_SETTING = "setting";
    public final static String KEY_SKEW_ANIM = "skewAnim";


    /**
     * getData and wrapData hand back this same object rather than a copy, so later writes through
     * this class show up in what callers already hold.
     */
    private JSONObject mRenderData = new JSONObject();

    public H5MapRenderOptimizer() {

    }

    public JSONObject getData() {
        return mRenderData;
    }

    /**
     * Syn put key pair. For multi threads
     */
    public synchronized void put(String key, Object value) {
        mRenderData.put(key, value);
    }

    /**
     * Syn put multiple pairs. For multi threads env
     */
    public synchronized void putAll(Map<? extends String, ? extends Object> data) {
        mRenderData.putAll(data);
    }

    /**
     * Syn copy keys to the target.
     */
    public synchronized boolean sync(JSONObject source, String[] keys) {
        // Passes the render map as the first argument to H5MapUtils.sync, so the meaning of the
        // returned boolean is set there.
        return H5MapUtils.sync(mRenderData, source, keys);
    }

    /**
     * Merges the given data into the render data; clears it first unless optimize is set.
     */
    public synchronized JSONObject wrapData(JSONObject data) {
        if (data == null) {
            return null;
        }

        // getBooleanValue gives false when the key is absent, so a payload without optimize clears
        // the previous state.
        boolean option = data.getBooleanValue(KEY_OPTIMIZE);
        if (!option) {
            mRenderData.clear();
        }

        // Example: state {scale:10, markers:[m]} plus data {optimize:true, scale:12} gives
        // {scale:12, markers:[m]}, while the same data without optimize gives {scale:12}.
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            String key = entry.getKey();
            if (KEY_OPTIMIZE.equals(key)) {
                continue;
            }
            mRenderData.put(key, entry.getValue());
        }

        return mRenderData;
    }

    /**
     * Syn copy key to the target.
     */
    public synchronized boolean sync(JSONObject source, String key) {
        // Single-key form of the array overload above, delegating the same way.
        return H5MapUtils.sync(mRenderData, source, key);
    }

}
