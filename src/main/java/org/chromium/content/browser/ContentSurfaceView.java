/*
 * A SurfaceView that registers itself as its own holder callback and forwards surface creation,
 * changes and destruction to a SurfaceStateListener, passing the Surface rather than the holder.
 * It starts with a white background that clearBackgroundLater removes on a later UI pass. detach
 * unregisters the holder callback so no further surface events reach the listener, and the show,
 * hide and pause hooks do nothing.
 */
package org.chromium.content.browser;

import android.content.Context;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.chromium.content_public.browser.SurfaceViewDelegate;

public final class ContentSurfaceView extends SurfaceView implements SurfaceHolder.Callback, SurfaceHost {
    SurfaceViewDelegate delegate;
    final SurfaceStateListener callbacks;

    public ContentSurfaceView(Context context, SurfaceStateListener callbacks) {
        super(context);
        this.callbacks = callbacks;

        // Orders this surface above regular surface views in the window while it stays behind the
        // window's own content.
        setZOrderMediaOverlay(true);
        setBackgroundColor(Color.WHITE);

        getHolder().addCallback(this);
    }

    @Override
    public final void detach() {
        getHolder().removeCallback(this);
    }

    @Override
    public final void clearBackgroundLater() {
        // Posts only when a background is set, so calls made after the background is cleared post
        // nothing.
        if (getBackground() != null) {
            post(new ClearBackgroundRunnable(this));
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        callbacks.surfaceChanged(surfaceHolder.getSurface(), format, width, height);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        setVisibility(getVisibility());
        surfaceHolder.getSurface();
        callbacks.onSurfaceReady();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        callbacks.surfaceDestroyed(surfaceHolder.getSurface());
    }

    @Override
    public final void setSize(int width, int height) {
        // Sets the measured size directly instead of going through a measure pass.
        super.setMeasuredDimension(width, height);
    }

    @Override
    public final void setDelegate(SurfaceViewDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public final View getView() {
        return this;
    }

    @Override
    public final void onShow() {
        // Do nothing.
    }

    @Override
    public final void onHide() {
        // Do nothing.
    }

    @Override
    public final void onPause() {
        // Do nothing.
    }
}
