// Stand-in for the Phenix image loader's image handed on from the cache.
package com.taobao.phenix.cache.memory;

import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * An image handed on from the cache to its caller.
 */
public class PassableBitmapDrawable extends ReleasableBitmapDrawable {

    public PassableBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}
