/*
 * Rounds the sensor's orientation to the nearest right angle, swaps 90 and 270, and stores the
 * result on the capture object.
 */
package com.uc.media;

import android.content.Context;
import android.view.OrientationEventListener;

final class CaptureOrientationListener extends OrientationEventListener {
    final WebarCapture capture;

    CaptureOrientationListener(WebarCapture capture, Context context) {
        super(context);
        this.capture = capture;
    }

    @Override
    public final void onOrientationChanged(int orientation) {
        if (orientation != -1) {
            // Example: 100 gives (145 / 90) * 90 = 90, which is then swapped to 270, and 350 gives
            // 360 % 360 = 0. The value -1 means the orientation is unknown and is ignored.
            int orientation2 = (((orientation + 45) / 90) * 90) % 360;
            if (orientation2 == 90) {
                orientation2 = 270;
            } else if (orientation2 == 270) {
                orientation2 = 90;
            }
            if (orientation2 != this.capture.deviceOrientation) {
                this.capture.deviceOrientation = orientation2;
            }
        }
    }
}
