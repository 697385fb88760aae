/*
 * Reports SUCCESS when the canvas class loads and FAIL_EMPTY when loading throws anything;
 * getResult then stamps the tag and the OPTIONSDK type on the same Result.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

public class CanvasDetector implements Detector{

    private Result result = new Result();
    @Override
    public void detect(Context context) {
        try {
            Class.forName("com.taobao.gcanvas.GCanvas");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "gcanvas未依赖";
            return;
        }
        result.code = "SUCCESS";
    }

    @Override
    public Result getResult() {
        result.tag = "canvas组件能力";
        result.type = Type.OPTIONSDK;
        return result;
    }
}
