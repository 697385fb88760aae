package com.taobao.message.container.ui.util;

import com.taobao.message.container.dynamic.util.SizeUtil;

/**
 * Converts lengths in design units (750 across the screen, as weex does) to pixels.
 */
public class CompatWXViewUtil {

    public static float getRealPxByWidth(float designSize) {
        return designSize * SizeUtil.getScreenWidth() / 750f;
    }
}
