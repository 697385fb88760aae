package com.taobao.tixel.api.media;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.media.ImageDescription;
import com.taobao.taopai.media.TimedImage;

/**
 * Callback to be notified when an image was captured.
 */
public abstract class ImageCaptureObserver {
    /**
     * Called when an image is captured.
     *
     * @param image The captured image.
     * @param tag Additional object passed along with the image.
     */
    public abstract void onCaptured(@NonNull TimedImage<?> image, @Nullable Object tag);

    /**
     * Overload for captures delivered as an ImageDescription rather than a TimedImage.
     */
    public abstract void onCaptured(@NonNull ImageDescription image, @Nullable Object tag);
}
