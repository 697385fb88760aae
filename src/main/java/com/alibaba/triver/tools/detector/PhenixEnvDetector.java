/*
 * Checks that Phenix is set up by asking the object returned by Phenix.n() for its application
 * context. A non-null context gives SUCCESS, null gives FAIL_INIT, and any Throwable from these
 * calls gives FAIL_EMPTY.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

import com.taobao.phenix.intf.Phenix;

public class PhenixEnvDetector implements Detector {

    private Result result = new Result();

    @Override
    public void detect(Context context) {

        try {
            Context phenixContext = Phenix.n().applicationContext();
            if (phenixContext != null) {
                result.code = "SUCCESS";
            } else {
                result.code = "FAIL_INIT";
                result.message = "phenix未初始化";
            }
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "phenix未接入";
        }
    }

    @Override
    public Result getResult() {

        result.tag = "phenixSDK";
        result.type = Type.COREENV;

        return result;
    }
}
