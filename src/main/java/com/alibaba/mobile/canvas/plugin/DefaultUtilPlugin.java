/*
 * Default UtilPlugin that encodes pixels to a Base64 image through CanvasUtil at the source size,
 * and detects the UI thread by comparing loopers.
 */
package com.alibaba.mobile.canvas.plugin;

import android.os.Looper;

import com.alibaba.mobile.canvas.misc.CanvasUtil;

public class DefaultUtilPlugin extends UtilPlugin {

    @Override
    public String imagePixelsToBase64(byte[] pixels, int width, int height, String format, float quality) {
        // 输出尺寸与源像素尺寸相同
        return CanvasUtil.encodeToBase64Image(pixels, width, height, width, height, format, quality);
    }

    @Override
    public boolean isUiThread() {
        // A thread without a Looper gets null from myLooper(), so it reports false.
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
