/*
 * Checks that the optional AR camera module is on the classpath, then runs a version comparison,
 * and records the outcome in the one reused Result. A missing class stops at FAIL_EMPTY; otherwise
 * the result of compareVersion picks FAIL_OLD or SUCCESS.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

import com.alibaba.triver.tools.utils.ReportUtils;

public class ARCameraDetector implements Detector{

    private Result result = new Result();
    @Override
    public void detect(Context context) {
        try {
            // Any Throwable from loading the class, linkage errors included, is treated as the
            // module being absent.
            Class.forName("com.alibaba.triver.embed.aicamera.AICameraInitPoint");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "triver_aicamera未依赖";
            return;
        }

        try {
            // Both arguments are fixed strings, so the branch depends only on how
            // ReportUtils.compareVersion orders them. Anything it throws is caught below as
            // FAIL_EMPTY.
            if (ReportUtils.compareVersion("2.0.2.16-android", "2.0.2.23-android") > 0) {
                result.code = "FAIL_OLD";
                result.message = "请升级alinn版本，当前版本: 2.0.2.23-android";
            } else {
                result.code = "SUCCESS";
            }
        } catch (Throwable e){
            result.code = "FAIL_EMPTY";
            result.message = "alinn未接入";
        }
    }

    @Override
    public Result getResult() {
        result.tag = "ar-camera组件";
        result.type = Type.OPTIONSDK;
        return result;
    }
}
