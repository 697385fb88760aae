/*
 * Declares the image service contract: SDK setup with a readiness check, four loadImage overloads
 * that differ in how display options are supplied, and bulk preloading of a url list.
 */
package com.daldafen.lite.core.image.library;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.daldafen.lite.module.core.boot.IService;

import java.util.List;

public interface IImageService extends IService {
    /**
     * Initialize the image SDK
     */
    void initImageSdk();
    boolean isImageServiceInited();

    void loadImage(String uri, ImageView imageView);
    void loadImage(String uri, ImageView imageView, ImageLoadParmas params);
    void loadImage(String uri, ImageView imageView, int placeholderId, int errorId);
    void loadImage(String uri, ImageView imageView, Drawable placeholderDrawable);

    /**
     * 预加载图片
     */
    void preloadImage(List<String> urls);
}
