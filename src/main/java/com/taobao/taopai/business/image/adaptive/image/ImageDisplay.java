/*
 * Forwards display calls to the embedding ImageSupport, reordering the arguments to view, URL and
 * options.
 */
package com.taobao.taopai.business.image.adaptive.image;

import android.widget.ImageView;

import com.taobao.taopai.embed.ImageSupport;

public final class ImageDisplay {

    public static void display(String url, ImageOptions imageOptions, ImageView imageView) {
        ImageSupport.setImage(imageView, url, imageOptions);
    }

}
