/*
 * Callbacks for tap, double-tap, long-press and scale-start gestures on an image.
 */
package com.taobao.message.uibiz.mediaviewer.view;

import android.view.View;

public interface OnImageTouchListener {
    void onSingleTouch();

    void onDoubleTap();

    void onLongTouch(View view);

    void onScaleBegin();
}
