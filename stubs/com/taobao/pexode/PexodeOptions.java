// Stand-in for the image decoder library's settings: the bitmap config that images are decoded to.
package com.taobao.pexode;

import android.graphics.Bitmap;

/**
 * Decoding settings of the image loader.
 */
public class PexodeOptions {
    /** the bitmap config images are decoded to */
    public static final Bitmap.Config CONFIG = Bitmap.Config.ARGB_8888;
}
