package com.taobao.interact.photoview.gestures;

/**
 * Receives the drags and flings a GestureDetector finds.
 */
public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);
}
