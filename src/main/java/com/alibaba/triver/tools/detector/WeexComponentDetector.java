/*
 * Checks that the triver_weex module's WeexManifest and then Weex's WXSDKInstance can both be
 * loaded. The first class that is missing ends detect with FAIL_EMPTY and a message naming it, so
 * SUCCESS needs both. The result is reported as an optional SDK check.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

public class WeexComponentDetector implements Detector {
    private Result result = new Result();

    @Override
    public void detect(Context context) {

        try {
            Class.forName("com.alibaba.triver.triver_weex.WeexManifest");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "triver_weex未依赖";
            return;
        }

        try {
            Class.forName("com.taobao.weex.WXSDKInstance");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "weex未依赖";
            return;
        }

        result.code = "SUCCESS";
    }

    @Override
    public Result getResult() {
        result.tag = "嵌入WXComponent能力";
        result.type = Type.OPTIONSDK;

        return result;
    }
}
