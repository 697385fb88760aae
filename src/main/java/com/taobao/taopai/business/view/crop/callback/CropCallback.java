/*
 * Crop callback whose onSuccess receives the cropped Bitmap; onError is redeclared from Callback.
 */
package com.taobao.taopai.business.view.crop.callback;

import android.graphics.Bitmap;

public interface CropCallback extends Callback {

    void onSuccess(Bitmap cropped);

    @Override
    void onError();
}
