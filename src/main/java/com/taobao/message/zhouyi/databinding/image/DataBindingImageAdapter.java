/*
 * Contract for loading a URL into an ImageView at a given size; one overload also takes a
 * placeholder resource and a string map.
 */
package com.taobao.message.zhouyi.databinding.image;

import android.widget.ImageView;

import java.util.HashMap;

public interface DataBindingImageAdapter {

    void bindImage(ImageView imageView, String url, int height, int width,
                   int placeholderResId, HashMap<String, String> fileNamePair);

    void bindImage(ImageView imageView, String url, int height, int width);

}
