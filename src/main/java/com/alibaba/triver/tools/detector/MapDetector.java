/*
 * Requires three classes for the map component, in this order: the map view wrapper, the 3D map,
 * and the nearby-search service. The first one that cannot be loaded returns FAIL_EMPTY with its
 * own message, and SUCCESS is set only after all three load.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

public class MapDetector implements Detector{

    private Result result = new Result();
    @Override
    public void detect(Context context) {
        try {
            Class.forName("com.alibaba.triver.map.wrap.EmbedMapViewWrap");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "triver_map未接入";
            return;
        }

        try {
            Class.forName("com.amap.api.maps.AMap");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "3dmap未接入";
            return;
        }
        try {
            Class.forName("com.amap.api.services.nearby.NearbySearch");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "search未接入";
            return;
        }

        result.code = "SUCCESS";
    }

    @Override
    public Result getResult() {
        result.tag = "map组件能力";
        result.type = Type.OPTIONSDK;
        return result;
    }
}
