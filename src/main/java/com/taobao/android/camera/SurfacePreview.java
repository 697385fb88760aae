package com.taobao.android.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.taobao.scan.camera.ICameraPreview;
import com.taobao.taobao.scan.camera.PreviewFrameCallback;
import com.taobao.taobao.scan.camera.SettingRunnable;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A camera preview shown directly in a TextureView; preview frames also go to the registered
 * frame callbacks.
 */
public class SurfacePreview implements ICameraPreview, TextureView.SurfaceTextureListener {
    private final CameraThread cameraThread;
    private final TextureView textureView;
    private final CopyOnWriteArrayList<PreviewFrameCallback> frameCallbacks = new CopyOnWriteArrayList<>();
    private CameraThread.CameraCallback cameraCallback;
    private SurfaceTexture surface;
    private boolean opened;
    private boolean torchOn;

    public SurfacePreview(Context context) {
        cameraThread = new CameraThread(context);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        cameraThread.setCameraCallback(new CameraThread.CameraCallback() {
            @Override
            public void onCameraOpenFailed() {
                opened = false;
                if (cameraCallback != null) {
                    cameraCallback.onCameraOpenFailed();
                }
            }

            @Override
            public void onCameraOpened(int height, int width) {
                opened = true;
                torchOn = false;
                if (cameraCallback != null) {
                    cameraCallback.onCameraOpened(height, width);
                }
                startPreview();
            }

            @Override
            public void onCameraReleased() {
                opened = false;
                torchOn = false;
                if (cameraCallback != null) {
                    cameraCallback.onCameraReleased();
                }
            }
        });
        cameraThread.setPreviewFrameCallback(true, (data, camera, front) -> {
            for (PreviewFrameCallback cb : frameCallbacks) {
                cb.onFrame(data, camera, front);
            }
        });
    }

    @Override
    public void setRenderContainer(FrameLayout rootView) {
        if (textureView.getParent() != null) {
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
        rootView.addView(textureView, -1, -1);
    }

    @Override
    public void openCamera() {
        cameraThread.open();
    }

    @Override
    public void openCamera(boolean front) {
        cameraThread.switchCamera(front);
        cameraThread.open();
    }

    @Override
    public void closeCamera() {
        cameraThread.release();
    }

    @Override
    public void startPreview() {
        cameraThread.post(() -> {
            Camera c = cameraThread.getCamera();
            if (c == null || surface == null) {
                return;
            }
            try {
                c.setPreviewTexture(surface);
                c.startPreview();
            } catch (Exception e) {
                android.util.Log.e("SurfacePreview", "start preview failed", e);
            }
        });
    }

    @Override
    public Camera getCamera() {
        return cameraThread.getCamera();
    }

    @Override
    public void stopPreview() {
        cameraThread.stopPreview();
    }

    @Override
    public void postSettingRunnable(SettingRunnable runnable) {
        cameraThread.postSettingRunnable(runnable);
    }

    @Override
    public void setZoom(float value) {
        cameraThread.setZoom(value);
    }

    @Override
    public void addPreviewCallback(PreviewFrameCallback callback) {
        if (callback != null) {
            frameCallbacks.addIfAbsent(callback);
        }
    }

    @Override
    public void removePreviewCallback(PreviewFrameCallback callback) {
        frameCallbacks.remove(callback);
    }

    @Override
    public void removeAllPreviewCallback() {
        frameCallbacks.clear();
    }

    @Override
    public void takePicture(CameraThread.PictureCallback callback) {
        cameraThread.takePicture(callback);
    }

    @Override
    public void setTorch(boolean openTorch) {
        torchOn = openTorch;
        cameraThread.setTorch(openTorch);
    }

    @Override
    public boolean isTorchOn() {
        return torchOn;
    }

    @Override
    public void setCameraCallback(CameraThread.CameraCallback callback) {
        this.cameraCallback = callback;
    }

    @Override
    public void toggleCamera() {
        cameraThread.toggleCamera();
    }

    @Override
    public void destroy() {
        cameraThread.release();
        cameraThread.shutdown();
    }

    @Override
    public void onResume() {
        cameraThread.open();
    }

    @Override
    public void onPause() {
        cameraThread.release();
    }

    @Override
    public boolean isFrontCam() {
        return cameraThread.isFrontCamera();
    }

    @Override
    public void postRunnable(Runnable runnable) {
        cameraThread.post(runnable);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = texture;
        if (opened) {
            startPreview();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
