/*
 * Singleton front end over NativeBridge for image processing. Effect operations (do, undo,
 * replace, load, finish, render) are wrapped in Runnables and queued onto the PixelView's GL
 * thread, and most then ask the view to redraw. drawFrame lazily uploads the delegate's bitmap as
 * a GL texture, passes it to native with the rotation code, then draws; resetTexture clears that
 * cache so the next frame reloads. setPixelView must come before any queued operation and
 * setDelegate before the first drawFrame, since both fields are dereferenced without checks.
 */
package com.alibaba.android.pixel.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;

import com.alibaba.android.pixel.widget.IPlugin;
import com.alibaba.android.pixel.widget.PixelView;

/**
 * EngineController is framework layer for communicating with c++
 */

public class EngineController {
    private static EngineController instance;

    private PixelView pixelView;
    /**
     * Zero means no texture is loaded, which makes the next drawFrame load one.
     */
    private int textureId = 0;
    private int textureWidth = 0;
    private int textureHeight = 0;

    private EngineController() {
    }

    /**
     * The null check runs under the class lock, so racing first callers still share one instance.
     */
    public static EngineController getInstance() {
        synchronized (EngineController.class) {
            if (instance == null) {
                instance = new EngineController();
            }
        }
        return instance;
    }

    public PixelView getPixelView() {
        return pixelView;
    }


    /**
     * Makes GL calls, so it must run on the thread holding the view's GL context. If the delegate
     * returns null, textureId stays 0 and setInput gets zero sizes, and the whole load sequence
     * repeats on every frame until a bitmap arrives.
     */
    public void drawFrame() {
        if (textureId == 0) {
            delegate.onStartLoadTexture();
            Bitmap bitmap = delegate.getBitmap();
            if (bitmap != null) {
                textureId = GLHelper.createTexture(bitmap);
                textureWidth = bitmap.getWidth();
                textureHeight = bitmap.getHeight();
            }
            delegate.onFinishLoadTexture();
            NativeBridge.setInput(textureId, textureWidth, textureHeight, delegate.getRotation().getValue());
        }
        NativeBridge.onDrawFrame();
    }

    /**
     * Forgets the cached texture so the next drawFrame asks the delegate again, then lets native
     * set up its surface state.
     */
    public void resetTexture() {
        textureId = 0;
        textureWidth = 0;
        textureHeight = 0;
        NativeBridge.onSurfaceCreated();
    }


    public void undoEffect() {
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                // Catching Error keeps failures such as UnsatisfiedLinkError from the native call
                // from ending the GL thread; requestRender is skipped when the call fails.
                try {
                    NativeBridge.undoEffect();
                    pixelView.requestRender();
                } catch (Error error) {
                    error.printStackTrace();
                }
            }
        });
    }

    public void initialize(Context ctx) {
        NativeBridge.initialize(ctx);
    }

    public void replaceEffect(final String preId, final String curId) {
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                NativeBridge.replaceCurrentUseEffect(preId, curId);
                pixelView.requestRender();
            }
        });
    }

    public interface OnBooleanResultListener {
        void onResult(boolean value);
    }

    public void setPixelView(PixelView view) {
        pixelView = view;
    }

    public void setDelegate(ImageProcessorDelegate deg) {
        delegate = deg;
    }

    public void runOnGlThread(Runnable runnable) {
        queueEvent(runnable, true);
    }

    /**
     * With enqueu false the runnable is dropped while native reports busy; runOnGlThread always
     * passes true, so nothing is dropped through it.
     */
    private void queueEvent(Runnable r, boolean enqueu) {
        if (enqueu || !NativeBridge.isBusy()) {
            pixelView.queueEvent(r);
        }
    }


    /**
     * Renders on the GL thread into a bitmap bounded by width and height, then posts the result to
     * handler so renderFinished runs on that handler's thread. The callback gets null when native
     * yields no buffer or memory runs out.
     */
    public void renderAsync(final Handler handler, final IPlugin.RenderCallbacks callbacks, final int width, final int height) {
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                try {
                    bitmap = NativeBridge.renderToBitmap(width, height);
                } catch (OutOfMemoryError ex) {
                    System.gc();
                    ex.printStackTrace();
                    bitmap = null;
                }

                Runnable render = new RenderRunnable(callbacks, bitmap);
                handler.post(render);
            }
        });
    }


    public void loadEffects(final String[] ids) {
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                try {
                    NativeBridge.loadEffects(ids);
                } catch (Error error) {
                    error.printStackTrace();
                }
            }
        });
    }

    /**
     * Static, so it holds no controller reference; it only carries the bitmap to the callback on
     * the handler's thread.
     */
    public static class RenderRunnable implements Runnable {

        private IPlugin.RenderCallbacks callbacks;
        private Bitmap bitmap;

        public RenderRunnable(IPlugin.RenderCallbacks callbacks, Bitmap bitmap) {
            this.callbacks = callbacks;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            callbacks.renderFinished(bitmap);
        }
    }

    public void doEffect(final String id, final String params) {
        runOnGlThread(new Runnable() {

            @Override
            public void run() {
                try {
                    NativeBridge.doEffect(id, params);
                    pixelView.requestRender();
                } catch (Error error) {
                    error.printStackTrace();
                }
            }
        });
    }

    /**
     * drawFrame calls these in order: onStartLoadTexture, getBitmap, onFinishLoadTexture, then
     * getRotation.
     */
    public interface ImageProcessorDelegate {
        void onStartLoadTexture();

        Bitmap getBitmap();

        NativeBridge.RotationMode getRotation();

        void onFinishLoadTexture();

    }

    private ImageProcessorDelegate delegate = null;

    public void finishEffect(final boolean isPreview) {
        runOnGlThread(new Runnable() {

            @Override
            public void run() {
                try {
                    NativeBridge.finishEffect(isPreview);
                    pixelView.requestRender();
                } catch (Error error) {
                    error.printStackTrace();
                }
            }
        });
    }


    /**
     * Forwarded on the caller's thread rather than queued like the effect operations.
     */
    public void onSurfaceChanged(int width, int height) {
        NativeBridge.onSurfaceChanged(width, height);
    }


    /**
     * Copies the native rectangle into an Android Rect; a null result from native throws
     * NullPointerException here.
     */
    public Rect getOutputRect() {
        NativeBridge.Rect rect = NativeBridge.getLastOutputRect();
        return new Rect(rect.left, rect.top, rect.right, rect.bottom);
    }

}
