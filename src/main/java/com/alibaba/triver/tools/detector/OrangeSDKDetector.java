/*
 * Reports whether OrangeConfig can be loaded by name, giving SUCCESS or FAIL_EMPTY. It shares the
 * orangeSDK tag with OrangeEnvDetector but reports as a core SDK check rather than a core
 * environment check.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

public class OrangeSDKDetector implements Detector {

    private Result result = new Result();

    @Override
    public void detect(Context context) {

        try {
            Class.forName("com.taobao.orange.OrangeConfig");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "orange未接入";
            return;
        }

        result.code = "SUCCESS";
    }

    @Override
    public Result getResult() {
        result.tag = "orangeSDK";
        result.type = Type.CORESDK;

        return result;
    }
}
