package com.taobao.android.pissarro.adaptive.image;

import android.widget.ImageView;

/**
 * Loads an image path or url into a view, or hands the loaded drawable to a listener.
 */
public interface ImageLoader {

    void display(String path, ImageOptions options, ImageView imageView);

    void display(String path, ImageOptions options, ImageLoaderListener listener);
}
