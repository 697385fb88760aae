/*
 * Marks the location API as available when the location class loads, and as FAIL_EMPTY otherwise.
 * The result is typed CORESDK, so a miss here counts against a core dependency.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

public class LocationDetector implements Detector{

    private Result result = new Result();
    @Override
    public void detect(Context context) {
        try {
            Class.forName("com.amap.api.location.AMapLocation");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "amap location未接入";
            return;
        }
        result.code = "SUCCESS";
    }

    @Override
    public Result getResult() {
        result.tag = "getLocation API";
        result.type = Type.CORESDK;
        return result;
    }
}
