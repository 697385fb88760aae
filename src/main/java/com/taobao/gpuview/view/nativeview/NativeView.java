/*
 * A FrameLayout that, once given a Surface, draws itself and its children into that surface
 * instead of the window canvas. draw locks a canvas on the bound surface, clears it to
 * transparent, runs normal FrameLayout drawing into it and posts it. Until a surface is bound it
 * draws nothing at all. A pre-draw listener invalidates the view whenever it or its first child is
 * dirty, so child changes reach the surface.
 */
package com.taobao.gpuview.view.nativeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class NativeView extends FrameLayout {

    private static final String TAG = "NativeViewContainer";

    private Surface mGLTextureSurface;

    public NativeView(Context context) {
        super(context);
        init();
    }

    public NativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // ViewGroups skip their own draw by default; clearing this flag makes draw run, which is
        // the only path that feeds the surface.
        setWillNotDraw(false);

        //解决硬件绘制画布时，子View无法实时绘制的问题
        addOnPreDrawListener();
    }

    public void addOnPreDrawListener() {
        if (Build.VERSION.SDK_INT >= 11) {
            ViewTreeObserver viewTreeObserver = getViewTreeObserver();
            if (viewTreeObserver != null) {
                // Only the first child is checked. Returning true lets the current draw pass go
                // ahead.
                viewTreeObserver.addOnPreDrawListener(() -> {
                    if (isDirty() || (getChildCount() > 0 && getChildAt(0).isDirty())) {
                        NativeView.this.invalidate();
                    }
                    return true;
                });
            }
        }
    }

    public void bindSurface(Surface surface) {
        mGLTextureSurface = surface;
    }

    public void bindSurfaceTexture(SurfaceTexture surfaceTexture) {
        mGLTextureSurface = new Surface(surfaceTexture);
    }

    @Override
    public void draw(Canvas canvas) {
        // With no surface bound, nothing is drawn, not even into the window canvas passed in.
        if (mGLTextureSurface == null) {
            return;
        }

        long time = System.currentTimeMillis();
        Canvas surfaceCanvas = null;
        // lockHardwareCanvas needs API 23 (M); older devices use a software canvas, where a null
        // dirty rect means the whole surface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            surfaceCanvas = mGLTextureSurface.lockHardwareCanvas();
        } else {
            surfaceCanvas = mGLTextureSurface.lockCanvas(null);
        }

        // CLEAR wipes the previous frame to fully transparent, so areas the children leave empty
        // do not keep old pixels.
        surfaceCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        super.draw(surfaceCanvas);
        // Posting queues the buffer to the surface's consumer; with bindSurfaceTexture this is
        // what triggers the SurfaceTexture's frame-available callback.
        mGLTextureSurface.unlockCanvasAndPost(surfaceCanvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setViewSize(int width, int height) {
        // Plain ViewGroup.LayoutParams replace any existing params, so parent-specific fields such
        // as margins are dropped.
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

}
