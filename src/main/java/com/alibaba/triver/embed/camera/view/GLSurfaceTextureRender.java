/*
 * Shows the camera preview in an inflated TextureView and forwards that view's surface lifecycle
 * to a GLHandler that renders onto it. When the surface appears or changes size, the GL work is
 * queued first; a runnable posted after it then records the size and calls dispatchSurfaceChanged,
 * so listeners hear of the change only once that work has run. The texture, shared context and
 * readiness reported here all come from the GLHandler.
 */
package com.alibaba.triver.embed.camera.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.embed.camera.R;
import com.alibaba.triver.embed.camera.base.PreviewImpl;

import javax.microedition.khronos.egl.EGLContext;

public class GLSurfaceTextureRender extends PreviewImpl {

    private static final String TAG = "GLSurfaceTextureRender";

    private TextureView mTextureView;
    private GLHandler mGlHandler;

    public GLSurfaceTextureRender(Context context, ViewGroup parent) {
        // With a non-null parent, View.inflate attaches the layout and returns the parent itself,
        // so the result is used as a ViewGroup and searched for the TextureView.
        View view = View.inflate(context, R.layout.triver_gl_texture_view, parent);
        mTextureView = (TextureView) view.findViewById(R.id.gl_texture_view);
        mTextureView.setSurfaceTextureListener(new TextureListener());
        mGlHandler = new GLHandler((ViewGroup) view, mTextureView);
    }

    @Override
    public int getExternalTexture() {
        return mGlHandler.getExternalTexture();
    }

    @Override
    public EGLContext getSharedContext() {
        return mGlHandler.getEglContext();
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return mGlHandler.getSurfaceTexture();
    }

    @Override
    public View getView() {
        return mTextureView;
    }

    /**
     * True once the GL thread has created the camera SurfaceTexture in initEglImpl.
     */
    @Override
    public boolean isReady() {
        return mGlHandler.getSurfaceTexture() != null;
    }

    @Override
    public void setFrameSize(int width, int height) {
        super.setFrameSize(width, height);
        // GLHandler recomputes its texture crop from this frame size and the view size it stored
        // at init.
        mGlHandler.setFrameSize(width, height);
    }

    class TextureListener implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, final int width, final int height) {
            RVLogger.d(TAG, "onSurfaceTextureAvailable " + width + " " + height);
            mGlHandler.initEgl(surfaceTexture, width, height);
            // Posted after INIT_EGL, so setSize and dispatchSurfaceChanged run on the GL thread
            // only after EGL setup has run.
            mGlHandler.post(new Runnable() {
                @Override
                public void run() {
                    setSize(width, height);
                    dispatchSurfaceChanged();
                }
            });
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // exit queues teardown behind pending GL messages; returning true lets the TextureView
            // release its SurfaceTexture.
            mGlHandler.exit();
            setSize(0, 0);
            return true;
        }

        @Override
        public void onSurfaceTextureSizeChanged(final SurfaceTexture surfaceTexture, final int width, final int height) {
            RVLogger.d(TAG, "onSurfaceChanged " + width + " " + height);
            mGlHandler.updateSize(surfaceTexture, width, height);
            mGlHandler.post(new Runnable() {
                @Override
                public void run() {
                    setSize(width, height);
                    dispatchSurfaceChanged();
                }
            });
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            RVLogger.d(TAG, "onSurfaceTextureUpdated");
            // Each update the view receives balances one swap in GLHandler's throttle count.
            mGlHandler.notifyConsume();
        }
    }
}
