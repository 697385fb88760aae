/*
 * Renders a view that already has a size into a new ARGB_8888 bitmap of the same width and height,
 * by drawing the view onto a canvas backed by that bitmap.
 */
package com.taobao.share.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ViewBitmapUtils {

    /**
     * 视图画成的图, 视图还没有大小时为 null
     */
    public static Bitmap createBitmapFromView(View view) {
        // A view that has not been measured and laid out has zero size, and Bitmap.createBitmap
        // rejects a width or height of zero.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
