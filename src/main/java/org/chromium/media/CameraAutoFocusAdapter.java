/*
 * Holds a VideoCaptureCamera for the legacy camera autofocus callback, but onAutoFocus uses
 * neither the success flag nor the camera, so a finished focus pass triggers nothing here.
 */
package org.chromium.media;

import android.hardware.Camera;

final class CameraAutoFocusAdapter implements Camera.AutoFocusCallback {
    final VideoCaptureCamera cameraController;

    CameraAutoFocusAdapter(VideoCaptureCamera cameraController) {
        this.cameraController = cameraController;
    }

    @Override // android.hardware.Camera.AutoFocusCallback
    public final void onAutoFocus(boolean success, Camera camera) {
    }
}
