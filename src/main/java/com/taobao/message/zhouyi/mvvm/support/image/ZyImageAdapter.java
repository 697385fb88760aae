/*
 * Adapts the data-binding image hook to the app's ImageService: the constructor looks the service
 * up from ZyServiceManager using the application, and each bindImage call forwards to it.
 */
package com.taobao.message.zhouyi.mvvm.support.image;

import android.widget.ImageView;

import com.taobao.message.zhouyi.databinding.image.DataBindingImageAdapter;
import com.taobao.message.zhouyi.mvvm.shell.ZyServiceManager;
import com.taobao.message.zhouyi.util.AppUtil;

import java.util.HashMap;

public class ZyImageAdapter implements DataBindingImageAdapter {

    private ImageService imageService;

    public ZyImageAdapter() {
        if(imageService == null) {
            imageService = ZyServiceManager.getInstance().getImageService(AppUtil.getApplication());
        }
    }

    @Override
    public void bindImage(ImageView imageView, String url, int defaultResId, int errorResId) {
        // If the lookup returned null, binding requests are dropped without any error.
        if(imageService != null) {
            imageService.bindImage(imageView, url, defaultResId, errorResId);
        }
    }

    @Override
    public void bindImage(ImageView imageView, String uri, int defaultResId, int errorResId, int delayTime, HashMap<String, String> options) {
        if(imageService != null) {
            // Every argument, including the options map, is passed through unchanged.
            imageService.bindImage(imageView, uri, defaultResId, errorResId, delayTime, options);
        }
    }
}
