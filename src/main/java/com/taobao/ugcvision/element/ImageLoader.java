/*
 * Decodes a bitmap from an app asset path and closes the stream it opened on every path. It
 * returns null when the asset cannot be opened.
 */
package com.taobao.ugcvision.element;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.taobao.ugcvision.Utils;

import java.io.IOException;
import java.io.InputStream;

public class ImageLoader {
    public static Bitmap loadImage(String src) {
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = Utils.getContext().getAssets().open(src);
            // BitmapFactory returns null for data it cannot decode, so callers get null for an
            // undecodable asset as well as for a missing one.
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    // A failure while closing is only printed and does not change the returned
                    // bitmap.
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
}
