/*
 * Sets its scale type from the fill mode code, where any mode other than 1 or 2 fits. Each frame
 * is shown by posting setImageBitmap to the UI thread, since onFrame is called on the render
 * thread.
 */
package com.taobao.android.kaleido;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows the pipeline's frames. Fill mode 0 fits, 1 stretches, 2 fills and crops.
 */
public class GRenderView extends ImageView implements GRenderTarget {

    public GRenderView(Context context, GRenderContext renderContext) {
        super(context);
    }

    public void setFillMode(int mode) {
        setScaleType(mode == 2 ? ScaleType.CENTER_CROP : mode == 1 ? ScaleType.FIT_XY : ScaleType.FIT_CENTER);
    }

    @Override
    public void onFrame(final Bitmap frame) {
        post(() -> setImageBitmap(frame));
    }
}
