package com.taobao.taopai.business.image.edit.crop.callback;

/**
 * Told when the crop image view settles on a new crop aspect ratio (width / height).
 */
public interface CropBoundsChangeListener {

    void onCropAspectRatioChanged(float cropRatio);
}
