package com.taobao.taopai.business.image.edit.view.feature;

import android.view.MotionEvent;

/**
 * A feature that FeatureGPUImageView calls around its own step of the same name.
 */
public interface TouchEventCallback {
    void beforeOnTouchEvent(MotionEvent event);

    void afterOnTouchEvent(MotionEvent event);
}
