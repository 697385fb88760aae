package com.taobao.interact.publish.bean;

import android.graphics.Bitmap;

/**
 * The bitmap a crop hands on to the filter screen.
 */
public class GlobalBitmap {

    private static Bitmap sBitmap;

    public static Bitmap getBitmap() {
        return sBitmap;
    }

    public static void setBitmap(Bitmap bitmap) {
        sBitmap = bitmap;
    }

    public static void clear() {
        sBitmap = null;
    }
}
