/*
 * Forwards SurfaceHolder lifecycle events to GameRenderManager, wrapping each forwarded call in a
 * begin/end trace event pair so its duration shows up in traces.
 */
package org.chromium.content.browser;

import android.view.SurfaceHolder;

import org.chromium.base.TraceEvent;

final class GameRenderSurfaceCallback implements SurfaceHolder.Callback {
    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        TraceEvent.begin("GameRenderView::surfaceChanged");
        // Only the change event hands the Surface itself, with its pixel format and size, to
        // native code; creation and destruction pass no arguments.
        GameRenderManager.nativeSurfaceChanged(format, width, height, holder.getSurface());
        TraceEvent.end("GameRenderView::surfaceChanged");
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        TraceEvent.begin("GameRenderView::surfaceCreated");
        GameRenderManager.onSurfaceCreated();
        TraceEvent.end("GameRenderView::surfaceCreated");
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        TraceEvent.begin("GameRenderView::surfaceDestroyed");
        GameRenderManager.onSurfaceDestroyed();
        TraceEvent.end("GameRenderView::surfaceDestroyed");
    }
}
