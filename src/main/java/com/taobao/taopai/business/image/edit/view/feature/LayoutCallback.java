package com.taobao.taopai.business.image.edit.view.feature;

/**
 * A feature that FeatureGPUImageView calls around its own step of the same name.
 */
public interface LayoutCallback {
    void beforeOnLayout(boolean changed, int left, int top, int right, int bottom);

    void afterOnLayout(boolean changed, int left, int top, int right, int bottom);
}
