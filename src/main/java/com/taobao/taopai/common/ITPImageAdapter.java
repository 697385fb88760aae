package com.taobao.taopai.common;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.taobao.taopai.business.image.adaptive.image.ImageOptions;

import io.reactivex.Single;

/**
 * Image loading of the host app, as the taopai screens use it: into a view by url, path or
 * resource, or as a bitmap.
 */
public interface ITPImageAdapter {

    void setImage(ImageView imageView, String url, ImageOptions options);

    void setImage(String url, ImageView imageView);

    void setImage(String url, ImageView imageView, ImageOptions options);

    /**
     * options.mode is the placeholder drawable, options.imageSize the size to decode at.
     */
    void setImage(String url, ImageView imageView, Options options);

    void setImagePath(ImageView imageView, String path);

    void setImageResource(ImageView imageView, int resId);

    void setImageOptions(ImageView imageView, ImageOptions options);

    Single<BitmapDrawable> getImageBitmap(String url, ImageOptions options);
}
