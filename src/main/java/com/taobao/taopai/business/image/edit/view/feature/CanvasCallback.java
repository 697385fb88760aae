package com.taobao.taopai.business.image.edit.view.feature;

import android.graphics.Canvas;

/**
 * A feature that FeatureGPUImageView calls around its own step of the same name.
 */
public interface CanvasCallback {
    void beforeDispatchDraw(Canvas canvas);

    void afterDispatchDraw(Canvas canvas);
}
