/*
 * Tags a CORESDK login check whose outcome comes from ReportUtils.compareVersion on two fixed
 * version strings: a positive result gives FAIL_UCC_ENVIROMENT, and anything else gives SUCCESS.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

import com.alibaba.triver.tools.utils.ReportUtils;

public class LoginSDKDetector implements Detector{

    private Result result = new Result();
    @Override
    public void detect(Context context) {
        try {
            if (ReportUtils.compareVersion("4.5.6.28", "4.5.7.24") > 0) {
                result.code = "FAIL_UCC_ENVIROMENT";
                result.message = "统一登录SDK版本过旧， 当前版本：4.5.7.24";
            } else {
                result.code = "SUCCESS";
            }
        } catch (Throwable e) {
            // Any Throwable from the comparison is reported as FAIL_EMPTY rather than as an
            // exception code.
            result.code = "FAIL_EMPTY";
            result.message = "统一登录SDK未接入";
        }
    }

    @Override
    public Result getResult() {
        result.tag = "统一登录SDK";
        result.type = Type.CORESDK;
        return result;
    }
}
