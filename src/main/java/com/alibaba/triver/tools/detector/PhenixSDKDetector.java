/*
 * Reports whether com.taobao.phenix.intf.Phenix can be loaded by name, under the phenixSDK tag as
 * a core SDK check. Any Throwable from the lookup yields FAIL_EMPTY; otherwise the code is
 * SUCCESS.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

public class PhenixSDKDetector implements Detector {

    private Result result = new Result();

    @Override
    public void detect(Context context) {

        try {
            Class.forName("com.taobao.phenix.intf.Phenix");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "phenix未接入";
            return;
        }

        result.code = "SUCCESS";
    }

    @Override
    public Result getResult() {

        result.tag = "phenixSDK";
        result.type = Type.CORESDK;

        return result;
    }
}
