// Stand-in for the liveness SDK's camera type: open, preview, pictures and preview frames.
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

/**
 * BiometricsLogic opens the camera with a frame callback, then starts the preview once a surface
 * exists, passing the screen's height/width ratio. Failures surface as the unchecked
 * CameraException, which open and startPreview callers catch.
 */
public interface CameraController {

    void open(Context context, FrameCallback callback);

    void close();

    boolean isOpen();

    Camera.Size getPreviewSize();

    Camera.Size getPictureSize();

    boolean isMirrored();

    void startPreview(SurfaceHolder surfaceHolder, float screenRatio);

    void takePicture(PictureListener pictureListener);

    Camera.Parameters getParameters();

    interface FrameCallback {
        void onFrame(byte[] data, int cameraDirection, int width, int height);
    }

    interface PictureListener {
        void onPictureTaken(byte[] data);
    }
}
