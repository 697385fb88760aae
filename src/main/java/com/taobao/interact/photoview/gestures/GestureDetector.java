package com.taobao.interact.photoview.gestures;

/**
 * Turns the touch events of a zoomable image into drags and flings.
 */
public interface GestureDetector {

    boolean onTouchEvent(android.view.MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
