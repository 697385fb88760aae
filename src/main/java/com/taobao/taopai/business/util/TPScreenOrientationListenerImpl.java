/*
 * Wraps the platform orientation listener. Each known sensor reading is snapped to the nearest
 * quarter turn and passed to one callback.
 */
package com.taobao.taopai.business.util;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Device orientation from the sensor, rounded to 0, 90, 180 or 270 degrees; unknown (flat)
 * readings are not passed on.
 */
public class TPScreenOrientationListenerImpl extends OrientationEventListener {

    public interface OrientationCustomListener {
        void onOrientationChanged(int orientation);
    }

    private final OrientationCustomListener listener;

    public TPScreenOrientationListenerImpl(Context context, OrientationCustomListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN || listener == null) {
            return;
        }
        // Adding 45 before the integer division rounds to the nearest 90. For example, 44 gives 0
        // and 46 gives 90, while 350 gives 395/90 = 4 and 4 % 4 = 0, so 0.
        listener.onOrientationChanged(((orientation + 45) / 90 % 4) * 90);
    }
}
