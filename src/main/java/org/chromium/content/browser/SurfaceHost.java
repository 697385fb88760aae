package org.chromium.content.browser;

import android.view.View;

import org.chromium.content_public.browser.SurfaceViewDelegate;

/**
 * The View that carries the rendering surface, plus lifecycle hooks for its owner.
 */
public interface SurfaceHost {
    /** Stops listening to the surface. */
    void detach();

    /** Removes the background of the host `View` on a later pass of the UI loop. */
    void clearBackgroundLater();

    /** Called when the host is shown/hidden. */
    void onShow();
    void onHide();

    void onPause();

    /** Set the host/embedded `View`'s measured dimensions. */
    void setSize(int width, int height);

    void setDelegate(SurfaceViewDelegate delegate);

    /** Get the host `View`. */
    View getView();
}
