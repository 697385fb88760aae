/*
 * Single-method image display contract whose shared INSTANCE delegates to ImageDisplay.
 */
package com.taobao.taopai.business.image.adaptive.image;

import android.widget.ImageView;

public interface ImageLoader {

    void display(String path, ImageOptions displayOptions, ImageView tag);

    ImageLoader INSTANCE = ImageDisplay::display;

}
