/*
 * Treats the downloader as initialized when the static Configuration.c is non-null and reports
 * FAIL_UNINIT otherwise, with any thrown error reported as EXCEPTION.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

import com.taobao.downloader.Configuration;

public class DownloderEnvDetector implements Detector{

    private Result result = new Result();
    @Override
    public void detect(Context context) {
        try {
            // If the downloader library is missing, touching Configuration throws a linkage error,
            // which is caught below.
            if (Configuration.c == null) {
                result.code = "FAIL_UNINIT";
                result.message = "downloader未初始化";
                return;
            } else {
                result.code = "SUCCESS";
            }
        } catch (Throwable e) {
            result.code = "EXCEPTION";
            result.message = e.getMessage();
        }
    }

    @Override
    public Result getResult() {
        result.tag = "downloderSDK";
        result.type = Type.COREENV;
        return result;
    }
}
