package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

/**
 * Loads images for the engine.
 */
public interface ImageLoader {
    /**
     * The loader with the default options.
     */
    ImageLoader getDefault();

    void loadImage(Context context, String url, int width, int height, ImageLoadCallback callback);

    /**
     * The url of the image at the size (quality -1: the loader's default).
     */
    String adjustUrl(String url, int width, int height, int quality);

    interface ImageLoadCallback {
        void onImageLoaded(BitmapDrawable drawable);

        void onImageLoadFailed();
    }
}
