/*
 * Verifies that five classes needed for the image API can all be loaded, in a fixed order,
 * stopping at the first one that fails. Each failure sets FAIL_EMPTY with a message naming the
 * missing module, so only the earliest gap is reported even when several are missing.
 */
package com.alibaba.triver.tools.detector;

import android.content.Context;

public class ImageDetector implements Detector{

    private Result result = new Result();
    @Override
    public void detect(Context context) {
        try {
            Class.forName("com.alibaba.triver.image.TRImageBridgeExtension");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "triver_image未依赖";
            return;
        }
        try {
            Class.forName("com.taobao.android.miniimage.AriverImageExtension");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "mini_image未依赖";
            return;
        }
        try {
            Class.forName("com.taobao.android.tao.pissarro.PissarroAdapter");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "pissarro未完整接入";
            return;
        }
        try {
            Class.forName("com.desgemini.mini_media_common.JSContextAdapter");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "mini_media_common未完整接入";
            return;
        }
        try {
            Class.forName("com.taobao.interact.core.BuildConfig");
        } catch (Throwable e) {
            result.code = "FAIL_EMPTY";
            result.message = "pissarro未完整接入";
            return;
        }
        // Reached only when all five loads succeeded.
        result.code = "SUCCESS";
    }

    @Override
    public Result getResult() {
        result.tag = "图片API能力";
        result.type = Type.OPTIONSDK;
        return result;
    }
}
