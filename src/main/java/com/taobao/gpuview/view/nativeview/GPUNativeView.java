/*
 * Shows an Android view's drawing as a GPU image. fromNativeView builds a GPUNativeView whose
 * media is a NativeViewImageMedia. On the GL thread that media creates a SurfaceTexture over an
 * OES texture, gives it to the NativeView to draw into, and blocks at most one second for the
 * first frame. Each frame callback wakes that wait, marks the media available on the first frame
 * only, and reports an update, after which getTexture latches the newest frame.
 */
package com.taobao.gpuview.view.nativeview;

import android.graphics.SurfaceTexture;

import com.taobao.gpuview.Log;
import com.taobao.gpuview.base.ImageMedia;
import com.taobao.gpuview.base.gl.GLCanvas;
import com.taobao.gpuview.base.gl.GLRenderer;
import com.taobao.gpuview.base.gl.texture.GLOESTexture;
import com.taobao.gpuview.base.gl.texture.GLTexture;
import com.taobao.gpuview.view.GPUImageMediaView;

public class GPUNativeView extends GPUImageMediaView {
    @Override
    protected void onDraw(GLCanvas canvas) {
        super.onDraw(canvas);
    }

    public static final GPUNativeView fromNativeView(GLRenderer renderer, NativeView view) {
        GPUNativeView gpuNativeView = new GPUNativeView();
        // The surface buffer takes the view's measured size at this moment, so the view should
        // already be laid out; otherwise the buffer gets its pre-layout size.
        gpuNativeView.setImageMedia(new NativeViewImageMedia(renderer, view, view.getMeasuredWidth(), view.getMeasuredHeight()));
        return gpuNativeView;
    }

    public static class NativeViewImageMedia extends ImageMedia implements SurfaceTexture.OnFrameAvailableListener {
        private GLOESTexture oesTexture = new GLOESTexture();
        private SurfaceTexture surfaceTexture;
        private boolean firstFrameReceived = false;

        /**
         * Binds the view to a SurfaceTexture on the GL thread and waits up to one second for the first frame.
         */
        public NativeViewImageMedia(GLRenderer renderer, NativeView view, int width, int height) {
            renderer.getAttacher().postAttachToGL((v, r) -> {
                // Built inside the GL attach callback from the OES texture's handle, so later
                // updateTexImage calls must run on a thread holding that GL context.
                surfaceTexture = new SurfaceTexture(oesTexture.getHandle());
                surfaceTexture.setDefaultBufferSize(width, height);
                // SurfaceTexture delivers frame callbacks on the Looper of the thread that
                // registers the listener, or on the main Looper. Registering from the worker keeps
                // them off the GL thread, which blocks just below.
                renderer.postToWorker(() -> {
                    surfaceTexture.setOnFrameAvailableListener(NativeViewImageMedia.this);
                });
                view.bindSurfaceTexture(surfaceTexture);
                view.postInvalidate();
                // Waits on the same monitor that onFrameAvailable notifies, releasing it
                // meanwhile; the wait ends on that notify or after 1000 ms, and an interrupt
                // simply ends it early.
                synchronized (surfaceTexture) {
                    try {
                        Log.info("NativeViewImageMedia", "start wait");
                        surfaceTexture.wait(1000);
                        Log.info("NativeViewImageMedia", "finish wait");
                    } catch (InterruptedException e) {
                    }
                }
            }, oesTexture);
        }

        @Override
        public GLTexture getTexture() {
            // Latches the newest frame into the OES texture and copies that frame's transform into
            // the inherited matrix, so the texture and matrix returned together describe the same
            // frame.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(matrix);
            return oesTexture;
        }

        @Override
        public boolean isAvailable() {
            return firstFrameReceived;
        }

        @Override
        public void onFrameAvailable(SurfaceTexture texture) {
            synchronized (surfaceTexture) {
                Log.info("NativeViewImageMedia", "onFrameAvailable");
                surfaceTexture.notify();
            }
            // The flag makes notifyAvailable fire only for the first frame, while notifyUpdated
            // below fires for every frame.
            if (!firstFrameReceived) {
                Log.logMatrix(matrix);
                firstFrameReceived = true;
                notifyAvailable();
            }
            notifyUpdated(false);
        }
    }

}
