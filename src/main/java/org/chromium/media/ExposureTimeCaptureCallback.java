/*
 * Copies the sensor exposure time from each completed camera2 capture into the tracker's owner, so
 * the owner always holds the latest reported value.
 */
package org.chromium.media;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

final class ExposureTimeCaptureCallback extends CameraCaptureSession.CaptureCallback {
    final VideoCaptureCamera2.ExposureTracker exposureTracker;

    ExposureTimeCaptureCallback(VideoCaptureCamera2.ExposureTracker exposureTracker) {
        this.exposureTracker = exposureTracker;
    }

    @Override // android.hardware.camera2.CameraCaptureSession.CaptureCallback
    public final void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        Long exposureTime = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
        // Capture results need not carry SENSOR_EXPOSURE_TIME; returning early keeps the last
        // recorded value instead of overwriting it.
        if (exposureTime == null) {
            return;
        }
        this.exposureTracker.owner.exposureTime = exposureTime;
    }
}
