package com.taobao.taopai.business.image.preview.view;

import android.view.MotionEvent;

/**
 * Touch event helpers for the photo view gestures.
 */
public class Compat {

    /**
     * The pointer index a pointer down/up action carries.
     */
    public static int getActionIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
