/*
 * Runs on the UI thread to reapply preview settings to a VideoCaptureCamera2's preview request
 * builder and resubmit the result as its capture session's repeating request. Failures raised by
 * the session are logged, not thrown.
 */
package org.chromium.media;

import android.hardware.camera2.CameraAccessException;

import org.chromium.base.Log;
import org.chromium.base.ThreadUtils;

final class RepeatingRequestTask implements Runnable {
    /**
     * Taken from VideoCaptureCamera2's class, so the checks below turn on and off together with
     * that class's assertions.
     */
    private static final boolean $assertionsDisabled = !VideoCaptureCamera2.class.desiredAssertionStatus();
    final VideoCaptureCamera2 controller;

    RepeatingRequestTask(VideoCaptureCamera2 controller) {
        this.controller = controller;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ThreadUtils.assertOnUiThread();
        // With assertions enabled, a null builder or a null session raises AssertionError; with
        // them disabled, both checks are skipped and the code runs on.
        if (!$assertionsDisabled && this.controller.previewRequestBuilder == null) {
            throw new AssertionError("preview request builder");
        } else if ($assertionsDisabled || this.controller.captureSession != null) {
            VideoCaptureCamera2 t = this.controller;
            // Settings go in before build(), because the built request captures the builder's
            // state at that moment.
            VideoCaptureCamera2.applyPreviewSettings(t, t.previewRequestBuilder);
            try {
                // With a null callback and handler, no per-frame results of the repeating request
                // are observed.
                this.controller.captureSession.setRepeatingRequest(this.controller.previewRequestBuilder.build(), null, null);
            } catch (CameraAccessException | SecurityException | IllegalStateException | IllegalArgumentException ex) {
                Log.e("VideoCapture", "setRepeatingRequest: ", ex);
            }
        } else {
            throw new AssertionError("preview session");
        }
    }
}
