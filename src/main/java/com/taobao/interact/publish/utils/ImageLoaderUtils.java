/*
 * Decodes local images on the shared async pool and keeps them in a memory cache bounded by bitmap
 * bytes. Each request is keyed by path and size; a hit is shown at once, while a miss decodes in
 * the background, caches the result and posts it to the main thread, where it is set only if the
 * view still waits for the same key.
 */
package com.taobao.interact.publish.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Shows local images in the picker's views: decoded off the main thread within the view's size
 * and kept in a small memory cache.
 */
public class ImageLoaderUtils {

    private static final int FULL_SIZE = 1080;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static void preloadImage(String path) {
        display(path, null, FULL_SIZE, FULL_SIZE);
    }

    public static void displayImage(String path, ImageView imageView) {
        display(path, imageView, FULL_SIZE, FULL_SIZE);
    }

    public static void display(final String path, final ImageView imageView, final int width, final int height) {
        if (path == null) {
            return;
        }
        // Size is part of the key, so one file loaded at two sizes takes two entries.
        final String key = path + '@' + width + 'x' + height;
        Bitmap cached = CACHE.get(key);
        if (imageView != null) {
            // Tagging the view with the key lets a late decode for a reused view be dropped;
            // setting the cached bitmap, possibly null, clears the row's old image at once.
            imageView.setTag(key);
            imageView.setImageBitmap(cached);
        }
        if (cached != null) {
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, width, height);
                if (bitmap == null) {
                    return;
                }
                CACHE.put(key, bitmap);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (imageView != null && key.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while both halved sides still reach the target: 4000x3000 against
        // 1080x1080 stops at 2, decoding 2000x1500.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
