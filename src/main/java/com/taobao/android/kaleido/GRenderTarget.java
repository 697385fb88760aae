package com.taobao.android.kaleido;

import android.graphics.Bitmap;

/**
 * The end of a render pipeline: it is handed each finished frame.
 */
public interface GRenderTarget {
    default void onFrame(Bitmap frame) {
    }
}
