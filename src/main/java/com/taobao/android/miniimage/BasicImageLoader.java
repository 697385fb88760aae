/*
 * Adapts the image service found through WMLServiceManager to the ImageLoader interface, either
 * binding a URL straight onto an ImageView or loading it and reporting back through a listener.
 * Both overloads look the service up on every call and do nothing, with no callback, when it is
 * absent; the ImageOptions argument is not read in either.
 */
package com.taobao.android.miniimage;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.taobao.android.pissarro.adaptive.image.ImageLoader;
import com.taobao.android.pissarro.adaptive.image.ImageLoaderListener;
import com.taobao.android.pissarro.adaptive.image.ImageOptions;
import com.taobao.android.pissarro.adaptive.image.ImageResult;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.service.IWMLImageService;

public class BasicImageLoader implements ImageLoader {
    @Override
    public void display(final String url, ImageOptions options, ImageView imageView) {
        IWMLImageService imageService = WMLServiceManager.getService(IWMLImageService.class);
        if (imageService != null) {
            imageService.setImageUrl(imageView, url, null);
        }
    }

    @Override
    public void display(final String url, ImageOptions options, final ImageLoaderListener listener) {
        IWMLImageService imageService = WMLServiceManager.getService(IWMLImageService.class);
        if (imageService != null) {
            // The result arrives asynchronously through this listener; a non-null Drawable is
            // wrapped in an ImageResult together with the requested URL, while null is reported as
            // onFailure with no further detail.
            imageService.loadImage(url, null, new IWMLImageService.ImageListener() {
                @Override
                public void onImageFinish(Drawable drawable) {
                    if (drawable != null) {
                        ImageResult result = new ImageResult();
                        result.setDrawable(drawable);
                        result.setUrl(url);
                        listener.onSuccess(result);
                    } else {
                        listener.onFailure();
                    }
                }
            });
        }
    }

}
