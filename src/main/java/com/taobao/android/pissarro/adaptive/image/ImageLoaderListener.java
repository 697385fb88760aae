package com.taobao.android.pissarro.adaptive.image;

/**
 * Outcome of loading one image.
 */
public interface ImageLoaderListener {

    void onSuccess(ImageResult imageResult);

    void onFailure();
}
