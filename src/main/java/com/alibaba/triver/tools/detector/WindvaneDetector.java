/*
 * Reports whether WVPerformance can be loaded by name. If it cannot, the code is FAIL_EMPTY, with
 * one message covering both a missing WindVane and one too old to contain that class.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

public class WindvaneDetector implements Detector {

    private Result result = new Result();

    @Override
    public void detect(Context context) {

        try {
            Class.forName("android.taobao.windvane.extra.performance2.WVPerformance");
            result.code = "SUCCESS";
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "windvane未接入或windvane版本过旧";
        }

    }

    @Override
    public Result getResult() {

        result.tag = "windvane";
        result.type = Type.CORESDK;

        return result;
    }
}
