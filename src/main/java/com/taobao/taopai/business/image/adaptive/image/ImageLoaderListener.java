/*
 * Callback for one image load, reporting either a result or a failure.
 */
package com.taobao.taopai.business.image.adaptive.image;

public interface ImageLoaderListener {
    void onSuccess(ImageResult imageResult);

    void onFailure();
}
