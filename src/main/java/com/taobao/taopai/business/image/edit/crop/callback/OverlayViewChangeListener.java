package com.taobao.taopai.business.image.edit.crop.callback;

import android.graphics.RectF;

/**
 * Told when the crop frame of the overlay moves or changes size.
 */
public interface OverlayViewChangeListener {

    void onCropRectUpdated(RectF cropRect);
}
