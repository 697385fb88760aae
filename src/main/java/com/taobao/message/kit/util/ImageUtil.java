package com.taobao.message.kit.util;

import android.graphics.BitmapFactory;

/**
 * 图片工具。
 */
public class ImageUtil {

    /**
     * The mime type that decoding (even bounds only) found, e.g. "image/jpeg"; null when unknown.
     */
    public static String getMimeType(BitmapFactory.Options options) {
        return options == null ? null : options.outMimeType;
    }
}
