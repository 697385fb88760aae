/*
 * Implements the image service by turning each loadImage overload into an ImageLoadParmas and
 * passing it, with the view and uri, to one shared CommonImageLoader. Setup and the readiness flag
 * are delegated to BundleCoreImage, and preloading runs only while that flag is set.
 */
package com.daldafen.lite.core.image.service;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.daldafen.lite.core.image.BundleCoreImage;
import com.daldafen.lite.core.image.impl.CommonImageLoader;
import com.daldafen.lite.core.image.library.IImageService;
import com.daldafen.lite.core.image.library.ImageLoadParmas;
import com.taobao.phenix.intf.Phenix;

import java.util.List;

public class ImageServiceImpl implements IImageService {
    /**
     * Static, so every instance of this service shares one loader and whatever state it keeps.
     */
    private static CommonImageLoader loader = new CommonImageLoader();

    @Override
    public void initImageSdk() {
        BundleCoreImage.initImage();
    }

    /**
     * 图片SDK是否初始化
     */
    @Override
    public boolean isImageServiceInited() {
        return BundleCoreImage.sInited;
    }

    @Override
    public void loadImage(String uri, ImageView imageView) {
        // A fresh params object leaves every option at its default: resource ids 0, drawable null,
        // priority 1.
        ImageLoadParmas params = new ImageLoadParmas();
        loader.loadImage(imageView, uri, params);
    }

    @Override
    public void loadImage(String uri, ImageView imageView, ImageLoadParmas params) {
        loader.loadImage(imageView, uri, params);
    }

    @Override
    public void loadImage(String uri, ImageView imageView, int placeholderId, int errorId) {
        ImageLoadParmas params = new ImageLoadParmas();
        params.placeholderResId = placeholderId;
        params.errorResId = errorId;
        loader.loadImage(imageView, uri, params);
    }

    @Override
    public void loadImage(String uri, ImageView imageView, Drawable placeholderDrawable) {
        ImageLoadParmas params = new ImageLoadParmas();
        params.placeholder = placeholderDrawable;
        loader.loadImage(imageView, uri, params);
    }

    @Override
    public void preloadImage(List<String> urls) {
        // Skipped silently while BundleCoreImage.sInited is false, and urls passed then are not
        // kept for later.
        if(BundleCoreImage.sInited){
            Phenix.n().a("common", urls ).a();
        }
    }
}
