package com.taobao.tixel.api.media.android;

import android.graphics.Bitmap;

import io.reactivex.Single;

/**
 * Loads images by path. A load gives a token that holds the bitmap until it is released.
 */
public interface BitmapLoader {

    Single<Object> loadBitmap(String path);

    Bitmap getBitmap(Object token);

    void releaseBitmap(Object token);
}
