/*
 * Holds an image url, an integer type and a listener whose callback receives a url, an ImageView,
 * a boolean result and an extras map.
 */
package com.daldafen.lite.core.image.impl;

import android.widget.ImageView;

import java.util.Map;

public class WXImageStrategy {
    public String url;
    ImageListener listener;
    public int type;


    /**
     * Get image callback
     */
    public ImageListener getListener() {
        return listener;
    }


    public void setListener(ImageListener listener) {
        this.listener = listener;
    }


    public interface ImageListener{
        void onImageFinish(String url, ImageView imageView, boolean result, Map extra);
    }
}
