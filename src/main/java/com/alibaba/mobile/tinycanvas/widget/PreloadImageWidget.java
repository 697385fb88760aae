/*
 * Wraps one image loader built from the given loader parameters and forwards each batch preload
 * request to it, passing the caller's callback through unchanged.
 */
package com.alibaba.mobile.tinycanvas.widget;

import com.alibaba.mobile.tinycanvas.misc.TinyImageBatchLoadParams;
import com.alibaba.mobile.tinycanvas.misc.TinyImageLoader;
import com.alibaba.mobile.tinycanvas.misc.TinyImageLoaderParams;

public class PreloadImageWidget {

    private TinyImageLoader loader;

    public PreloadImageWidget(TinyImageLoaderParams loadParams) {
        this.loader = new TinyImageLoader(loadParams);
    }

    public void preloadImages(TinyImageBatchLoadParams params, TinyImageLoader.ImageBatchLoadCallback callback) {
        this.loader.loadImages(params, callback);
    }

}
