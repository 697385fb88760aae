/*
 * Contract for a touch gesture detector that consumes motion events, reports whether scaling is
 * under way, and forwards gestures to one listener.
 */
package com.taobao.taopai.business.image.preview.view.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean isScaling();

    boolean onTouchEvent(MotionEvent ev);

    void setOnGestureListener(OnGestureListener listener);

}
