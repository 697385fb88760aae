/*
 * Receives the drag, fling and scale results a detector derives from touch events; scale comes
 * with a factor and a focus point.
 */
package com.taobao.taopai.business.image.preview.view.gestures;

/**
 * 手势的回调
 */
public interface OnGestureListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX,
                 float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
