package com.taobao.taopai.business.image.edit.crop.util;

import android.graphics.BitmapFactory;

/**
 * Sizing of bitmap decodes.
 */
public class BitmapLoadUtils {

    /**
     * The power-of-two sample size that brings the decoded bounds within the requested size; for
     * example 4000x3000 into 1080x1920 gives 4 (1000x750).
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        while (height / inSampleSize > reqHeight || width / inSampleSize > reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
