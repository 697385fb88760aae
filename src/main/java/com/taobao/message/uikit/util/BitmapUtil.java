package com.taobao.message.uikit.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap helpers for pictures taken or picked in the chat.
 */
public class BitmapUtil {

    /**
     * The bitmap turned clockwise by degree (0 or a null bitmap: the bitmap itself).
     */
    public static Bitmap rotate(Bitmap bitmap, int degree) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * The bitmap scaled to width x height (a null bitmap stays null).
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
