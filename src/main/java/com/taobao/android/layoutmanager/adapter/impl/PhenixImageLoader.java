/*
 * Adapts the engine's image loader interface to Phenix. loadImage starts an asynchronous fetch and
 * reports one outcome through the callback. adjustUrl rewrites an image URL for the size
 * requested, and getDefault returns this same instance.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import android.content.Context;
import android.taobao.util.ImageUrlHelper;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ImageLoader;

/**
 * The engine's images through the app's image loader.
 */
public class PhenixImageLoader implements ImageLoader {
    @Override
    public ImageLoader getDefault() {
        return this;
    }

    @Override
    public void loadImage(Context context, String url, int width, int height, final ImageLoadCallback callback) {
        Phenix.instance().with(context).load(url).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                // A success event with no drawable is still reported to the caller as a failure.
                if (event.getDrawable() != null) {
                    callback.onImageLoaded(event.getDrawable());
                } else {
                    callback.onImageLoadFailed();
                }
                return true;
            }
        }).failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent event) {
                callback.onImageLoadFailed();
                return true;
            }
        }).fetch();
    }

    /**
     * The CDN image at the larger side of the size.
     */
    @Override
    public String adjustUrl(String url, int width, int height, int quality) {
        // Only the larger side is passed on: a 300 by 500 request asks for 500.
        return ImageUrlHelper.picUrlProcess(url, Math.max(width, height));
    }
}
