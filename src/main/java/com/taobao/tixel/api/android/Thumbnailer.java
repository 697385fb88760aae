package com.taobao.tixel.api.android;

import android.graphics.Bitmap;

import io.reactivex.Single;

/**
 * Gives the frame of a video at the requested time, scaled to the requested size.
 */
public interface Thumbnailer {

    Single<Bitmap> requestThumbnail(ThumbnailRequest request);
}
