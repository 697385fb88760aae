/*
 * Decodes local image files synchronously on the calling thread. Both display methods go through
 * decode. The view form shows the placeholder first and swaps in the bitmap on success. The
 * listener form calls onFailure, or wraps the bitmap in a drawable for onSuccess. decode can
 * sample the picture down toward the override size before it allocates pixels.
 */
package com.taobao.android.pissarro.adaptive.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.taobao.android.pissarro.adaptive.image.ImageLoader;
import com.taobao.android.pissarro.adaptive.image.ImageLoaderListener;
import com.taobao.android.pissarro.adaptive.image.ImageOptions;
import com.taobao.android.pissarro.adaptive.image.ImageResult;

/**
 * Loads local image files with BitmapFactory, sampled down to the options' override size; what
 * can not be decoded (a remote url, a missing file) leaves the placeholder in place.
 */
public class DefaultImageLoader implements ImageLoader {

    @Override
    public void display(String path, ImageOptions options, ImageView imageView) {
        // The placeholder goes in first, so it stays visible when decode returns null.
        if (options != null && options.getPlaceholderRes() != 0) {
            imageView.setImageResource(options.getPlaceholderRes());
        }
        Bitmap bitmap = decode(path, options);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void display(String path, ImageOptions options, ImageLoaderListener listener) {
        Bitmap bitmap = decode(path, options);
        // The listener is called before display returns, on the same thread.
        if (bitmap == null) {
            listener.onFailure();
            return;
        }
        ImageResult result = new ImageResult();
        result.setDrawable(new BitmapDrawable(bitmap));
        listener.onSuccess(result);
    }

    private static Bitmap decode(String path, ImageOptions options) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        ImageOptions.OverrideSize size = options != null ? options.getOverrideSize() : null;
        // Sampling happens only when both target sides are positive; otherwise the picture decodes
        // at full size.
        if (size != null && size.width > 0 && size.height > 0) {
            decodeOptions.inJustDecodeBounds = true;
            // The bounds pass fills outWidth and outHeight without allocating pixels.
            BitmapFactory.decodeFile(path, decodeOptions);
            int sampleSize = 1;
            // Doubles the sample while one more halving still keeps both sides at or above the
            // target. For 4000x3000 toward 1000x1000: 2 gives 2000x1500, but 4 would give height
            // 750, so the sample stays 2.
            while (decodeOptions.outWidth / (sampleSize * 2) >= size.width
                    && decodeOptions.outHeight / (sampleSize * 2) >= size.height) {
                sampleSize *= 2;
            }
            // Switches back to a real decode, so the second decodeFile returns pixels.
            decodeOptions.inJustDecodeBounds = false;
            decodeOptions.inSampleSize = sampleSize;
        }
        try {
            return BitmapFactory.decodeFile(path, decodeOptions);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
