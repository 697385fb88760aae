/*
 * Adapts the app's image service to the template helper's image-download interface. It loads a URL
 * into the given ImageView and reports the loaded Drawable to the supplied callback, or null when
 * the load fails.
 */
package com.daldafen.lite.component.synpic.service.config;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.daldafen.lite.component.synpic.template.JSONTemplateHelp;
import com.daldafen.lite.core.image.library.IImageService;
import com.daldafen.lite.core.image.library.ImageLoadParmas;
import com.daldafen.lite.module.core.boot.ServiceManager;

/**
 * IDownImage在App中的实现
 */
public class DownImageImpl implements JSONTemplateHelp.IDownImage {


    @Override
    public void loadImageDrawable(ImageView imageView, String url, float scale, final OnCallBack callback) {
        ImageLoadParmas imageLoadParmas = new ImageLoadParmas();
        // On success the loaded Drawable goes straight to the callback; a null callback is allowed
        // and simply skipped.
        imageLoadParmas.succListener = new ImageLoadParmas.LoadSuccListener() {
            @Override
            public void onSuccess(ImageView imageView, String s, Drawable drawable, boolean b, Object... objects) {
                if (null != callback) {
                    callback.callBack(drawable);
                }
            }
        };

        // A failed load still fires the callback, with null, so the caller's pending step is
        // settled on this path too.
        imageLoadParmas.failListener = new ImageLoadParmas.LoadFailListener() {
            @Override
            public void onFail(ImageView imageView, String s, int failType) {
                if (null != callback) {
                    callback.callBack(null);
                }
            }
        };
        // Only the URL, target view and the two listeners reach the image service; the listeners
        // decide what the callback receives.
        ServiceManager.getService(IImageService.class).loadImage(url, imageView, imageLoadParmas);
    }

}
