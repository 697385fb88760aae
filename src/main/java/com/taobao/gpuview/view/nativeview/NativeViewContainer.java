/*
 * A FrameLayout that can hold a SurfaceTexture and a Surface built over it; its onDraw and
 * onLayout only defer to FrameLayout.
 */
package com.taobao.gpuview.view.nativeview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.widget.FrameLayout;

public class NativeViewContainer extends FrameLayout {
    private SurfaceTexture mCanvasSurfaceTexture;
    private Surface mCanvasSurface;

    public NativeViewContainer(Context context) {
        super(context);
    }

    public NativeViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Package-private and final. It wraps the texture in a Surface for producers to draw into and
     * fixes the texture's buffer at 500 by 500 pixels, whatever the view's own size.
     */
    final void setCanvasSurfaceTexture(SurfaceTexture surfaceTexture) {
        mCanvasSurfaceTexture = surfaceTexture;
        mCanvasSurface = new Surface(mCanvasSurfaceTexture);
        mCanvasSurfaceTexture.setDefaultBufferSize(500, 500);
    }
}
