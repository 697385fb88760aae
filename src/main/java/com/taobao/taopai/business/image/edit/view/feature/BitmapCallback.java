package com.taobao.taopai.business.image.edit.view.feature;

import android.graphics.Bitmap;

/**
 * A feature that FeatureGPUImageView calls around its own step of the same name.
 */
public interface BitmapCallback {
    void afterSetBitmap(Bitmap bitmap);
}
