/*
 * A FrameLayout that stacks a FilterView for GL rendering under a transparent overlay View, with
 * an optional custom view on top. setEnginController installs a renderer that, on the GL thread,
 * has the EngineController draw each frame and then passes its output rectangle to the
 * OnDrawListener. The overlay's onDraw lets that same listener draw on a Canvas on the UI thread.
 * Rendering happens on demand: invalidate requests a GL render and redraws the overlay. Touch
 * listeners are set on both the frame and the overlay.
 */
package com.alibaba.android.pixel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.pixel.gl.EngineController;
import com.alibaba.android.pixel.gl.FilterView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PixelView extends FrameLayout {
    protected View mCustomOverlay;
    protected OnDrawListener mOnDrawListener;
    protected FilterView mGLView;
    protected View mOverlay;

    /**
     * onDrawFrame is called on the GL thread and onDrawOverlay on the UI thread, so an
     * implementation must not assume both run on the same thread.
     */
    public interface OnDrawListener {
        void onDrawFrame(Rect outputRect);
        void onDrawOverlay(Canvas canvas);
    }

    public PixelView(Context context) {
        this(context, null);
    }


    public PixelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGLView = new FilterView(context);
        // Added after the GL view, so it is drawn above it and any drawing from the listener lands
        // on top of the rendered image.
        mOverlay = new View(context) {
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                if (mOnDrawListener != null) {
                    mOnDrawListener.onDrawOverlay(canvas);
                }
            }
        };

        addView(mGLView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mOverlay, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    }

    public FilterView getFilterView() {
        return mGLView;
    }

    public int getGLViewHeight() {
        return mGLView.getHeight();
    }

    public int getGLViewWidth() {
        return mGLView.getWidth();
    }

    public int getRenderMode() {
        return mGLView.getRenderMode();
    }

    /**
     * Also requests a GL render, because the GL surface is drawn in render-when-dirty mode and is
     * not redrawn by ordinary view invalidation.
     */
    public void invalidate() {
        super.invalidate();
        mGLView.requestRender();
        invalidateOverlay();
    }

    public void invalidateOverlay() {
        if (mOverlay != null) {
            mOverlay.invalidate();
        }
    }

    public void onPause() {
        mGLView.onPause();
    }

    public void onResume() {
        mGLView.onResume();
    }

    /**
     * Runs r on the GL thread, where any GL work for the engine has to happen.
     */
    public void queueEvent(Runnable r) {
        mGLView.queueEvent(r);
    }

    /**
     * The listener is cleared only if it is the current one, so a plugin being removed cannot
     * clear its replacement's listener.
     */
    public void removeOnDrawListener(OnDrawListener onDrawListener) {
        if (mOnDrawListener == onDrawListener) {
            mOnDrawListener = null;
        }
    }

    public void requestRender() {
        mGLView.requestRender();
    }

    /**
     * A custom overlay is added last, above both built-in layers. Passing null just removes the
     * previous one.
     */
    public void setCustomOverlay(View customOverlay) {
        if (mCustomOverlay != null) {
            removeView(mCustomOverlay);
        }

        mCustomOverlay = customOverlay;
        if (mCustomOverlay != null) {
            addView(mCustomOverlay);
        }
    }

    /**
     * GLSurfaceView accepts setRenderer only once per view, and setRenderMode is valid only after
     * it, so this method must be called once and before any render mode change.
     */
    public void setEnginController(final EngineController engineController) {
        mGLView.setRenderer(new GLSurfaceView.Renderer() {

            public void onDrawFrame(GL10 gl) {

                // A failing frame is printed rather than thrown out of the GL thread's callback.
                try {
                    if (engineController != null) {
                        engineController.drawFrame();

                        if (mOnDrawListener != null) {
                            mOnDrawListener.onDrawFrame(engineController.getOutputRect());
                        }
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
            }

            // Forwards the new surface size so the engine can fit its output to it.
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                if (engineController != null) {
                    engineController.onSurfaceChanged(width, height);
                }
            }

            // Surface creation can come with a new GL context in which earlier textures no longer
            // exist, so the engine rebuilds them here.
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                if (engineController != null) {
                    engineController.resetTexture();
                }
            }
        });

        // With this mode a frame is drawn only after requestRender or invalidate.
        mGLView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public void setOnDrawListener(OnDrawListener onDrawListener) {
        mOnDrawListener = onDrawListener;
    }

    /**
     * The overlay covers the GL view, so it also receives the listener and touches on it reach the
     * same handler.
     */
    public void setOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(l);
        if (mOverlay != null) {
            mOverlay.setOnTouchListener(l);
        }
    }

    public void setRenderMode(int renderMode) {
        mGLView.setRenderMode(renderMode);
    }
}
