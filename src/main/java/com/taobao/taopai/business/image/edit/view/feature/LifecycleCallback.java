package com.taobao.taopai.business.image.edit.view.feature;

/**
 * A feature that FeatureGPUImageView calls around its own step of the same name.
 */
public interface LifecycleCallback {
    void onAttachedToWindow();

    void onDetachedFromWindow();
}
