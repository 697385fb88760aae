// Stand-in for the Phenix image loader's processor contract: changes a decoded image before it is shown and cached.
package com.taobao.phenix.bitmap;

import android.graphics.Bitmap;

/**
 * Changes a decoded image (rounded corners, blur, ...) before it is shown and cached; its id is
 * part of the cache key.
 */
public interface BitmapProcessor {
    String getId();

    Bitmap process(String key, BitmapSupplier supplier, Bitmap bitmap);

    /** Gives processors the bitmaps they draw into. */
    interface BitmapSupplier {
        Bitmap get(int width, int height, Bitmap.Config config);
    }
}
