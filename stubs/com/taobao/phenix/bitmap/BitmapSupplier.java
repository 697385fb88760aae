// Stand-in for the Phenix image loader's bitmap supplier: a new bitmap of the size asked for.
package com.taobao.phenix.bitmap;

import android.graphics.Bitmap;

/**
 * Makes a new bitmap of the size asked for.
 */
public class BitmapSupplier implements BitmapProcessor.BitmapSupplier {

    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(Math.max(1, width), Math.max(1, height),
                config != null ? config : Bitmap.Config.ARGB_8888);
    }
}
