/*
 * Returns a bitmap from the static source when one is set and returns non-null; otherwise it loads
 * the bitmap by name through BitmapLoader.
 */
package com.uc.media;

import android.graphics.Bitmap;

import com.uc.media.impl.BitmapLoader;

public final class ImageUtil2 {
    private static BitmapSource source;

    public interface BitmapSource {
        Bitmap provide();
    }

    public static Bitmap getBitmap(String name) {
        Bitmap bitmap = null;
        if (source != null) {
            bitmap = source.provide();
        }
        if (bitmap == null) {
            return BitmapLoader.loadBitmap(name);
        }
        return bitmap;
    }
}
