package com.taobao.interact.cropper.utils;

import android.graphics.Rect;

/**
 * Width/height ratios of crop rectangles.
 */
public class AspectRatioUtil {

    /** width / height of the rectangle */
    public static float calculateAspectRatio(Rect rect) {
        return (float) rect.width() / rect.height();
    }

    /** The width that the height between top and bottom has at the ratio. */
    public static float calculateWidth(float top, float bottom, float targetAspectRatio) {
        return (bottom - top) * targetAspectRatio;
    }

    /** The height that the width between left and right has at the ratio. */
    public static float calculateHeight(float left, float right, float targetAspectRatio) {
        return (right - left) / targetAspectRatio;
    }
}
