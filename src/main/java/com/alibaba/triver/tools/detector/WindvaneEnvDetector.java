/*
 * Checks WindVane's runtime state in two steps: first that WindVaneSDK reports it is initialized,
 * then that WVUCWebView reports UC SDK support. Not initialized gives FAIL_UNINIT, initialized
 * without UC support gives FAIL_UNSUPPORT, and both true gives SUCCESS. Any Throwable gives
 * Exception.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.extra.uc.WVUCWebView;

public class WindvaneEnvDetector implements Detector {

    private Result result = new Result();

    @Override
    public void detect(Context context) {

        try {
            if (WindVaneSDK.isInitialized()) {
                // UC support is queried only after initialization is confirmed.
                if (!WVUCWebView.getUCSDKSupport()) {
                    result.code = "FAIL_UNSUPPORT";
                    result.message = "UC内核未加载完成，建议内置";

                    return;
                }
            } else {
                result.code = "FAIL_UNINIT";
                result.message = "windvane未正常初始化";

                return;
            }
        } catch (Throwable e) {
            result.code = "Exception";
            result.message = e.getMessage();

            return;
        }

        result.code = "SUCCESS";
    }

    @Override
    public Result getResult() {

        result.tag = "windvane";
        result.type = Type.CORESDK;

        return result;
    }
}
