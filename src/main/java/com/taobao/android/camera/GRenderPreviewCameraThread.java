package com.taobao.android.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;

import com.taobao.android.kaleido.GRenderContext;
import com.taobao.android.kaleido.GRenderSourceCamera;

/**
 * The camera thread of a GRender preview: frames reach the pipeline through the preview
 * callback, so the camera previews into an offscreen texture; frames are turned by the camera's
 * mounting against the display rotation.
 */
public class GRenderPreviewCameraThread extends CameraThread {
    private final GRenderSourceCamera source;
    private int displayRotation;
    private SurfaceTexture offscreen;

    public GRenderPreviewCameraThread(Context context, GRenderSourceCamera source) {
        super(context);
        this.source = source;
    }

    /** Surface.ROTATION_* of the display */
    public void setDisplayRotation(int rotation) {
        this.displayRotation = rotation;
    }

    /** Degrees that turn a camera frame upright on this display. */
    public int getFrameRotation() {
        int degrees;
        switch (displayRotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
        }
        int orientation = 90;
        int wanted = isFrontCamera() ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == wanted) {
                orientation = info.orientation;
                break;
            }
        }
        return isFrontCamera() ? (orientation + degrees) % 360 : (orientation - degrees + 360) % 360;
    }

    /** Starts the preview into the pipeline once the camera is open. */
    public void bindRenderContext(GRenderContext renderContext) {
        post(() -> {
            Camera c = camera;
            if (c == null) {
                return;
            }
            try {
                if (offscreen == null) {
                    offscreen = new SurfaceTexture(0);
                }
                c.setPreviewTexture(offscreen);
                c.startPreview();
            } catch (Exception e) {
                android.util.Log.e("GRenderPreview", "start preview failed", e);
            }
        });
    }
}
