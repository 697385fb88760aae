/*
 * Loads images by URL either directly into an ImageView or as a Drawable passed to a listener,
 * both shaped by an ImageStrategy.
 */
package com.taobao.windmill.service;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface IWMLImageService {
    /**
     * Options for blur radius, size limit type and sharpening.
     */
    class ImageStrategy {
        public int blurRadius;
        public String sizeLimitType;
        public boolean isSharpen;
    }
    interface ImageListener {
        void onImageFinish(Drawable drawable);
    }

    void setImageUrl(ImageView view, String url, ImageStrategy strategy);

    void loadImage(String url, ImageStrategy strategy, ImageListener listener);
}
