/*
 * Connects one embedded view between the web engine's host interface and the embedder's view
 * object and listeners. The constructor asks the client for the embedder's view object and passes
 * this container as its host; getView and getSnapShot then delegate to that object, returning null
 * when there is no client or the client returned no view. Engine notifications for full screen,
 * attachment, destruction, visibility, parameters and surfaces go to whichever handler or listener
 * was set most recently. Each notification is dropped silently while its target is null. The
 * targets are plain fields with no synchronization, and each setter replaces the previous value.
 */
package com.uc.sdk_glue;

import android.graphics.Bitmap;
import android.view.Surface;
import android.view.View;
import android.webkit.ValueCallback;

import com.uc.webkit.EmbedViewHost;
import com.uc.webkit.impl.FullScreenHandler;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;
import com.uc.webview.export.extension.IEmbedViewContainer;
import com.uc.webview.export.extension.UCClient;

public final class EmbedViewContainerImpl implements EmbedViewHost, IEmbedViewContainer {
    private volatile UCClient client;
    /**
     * Assigned only by setFullScreenHandler; until then both full-screen notifications do nothing.
     */
    private FullScreenHandler fullScreenHandler;
    private IEmbedView embedView;
    private OnParamChangedListener paramChangedListener;
    private OnStateChangedListener stateChangedListener;
    private OnVisibilityChangedListener visibilityChangedListener;
    private SurfaceListener surfaceListener;

    /**
     * @see com.uc.webkit.impl.FullScreenHandler#enterFullScreen()
     */
    @Override
    public final void notifyEnterFullScreen() {
        if (fullScreenHandler != null) {
            fullScreenHandler.enterFullScreen();
        }
    }

    /**
     * @see com.uc.webkit.impl.FullScreenHandler#exitFullScreen()
     */
    @Override
    public final void notifyExitFullScreen() {
        if (fullScreenHandler != null) {
            fullScreenHandler.exitFullScreen();
        }
    }

    @Override
    public final void setFullScreenHandler(FullScreenHandler handler) {
        fullScreenHandler = handler;
    }

    @Override
    public final void notifyDetachedFromWebView() {
        if (null != stateChangedListener)
            stateChangedListener.onDetachedFromWebView();

    }

    @Override
    public final void notifyDestroy() {
        if (null != stateChangedListener)
            stateChangedListener.onDestroy();
    }

    @Override
    public final View getView() {
        if (embedView != null)
            return embedView.getView();
        else
            return null;
    }

    @Override
    public final Bitmap getSnapShot() {
        if (embedView != null)
            return embedView.getSnapShot();
        else
            return null;
    }

    /**
     * The poster URL, size change and view data calls have empty bodies, so they neither change
     * state nor forward anything to the embedded view.
     */
    @Override
    public final void setPosterUrl(String s) {
    }

    @Override
    public final void changeViewSize(int width, int height) {
    }

    @Override
    public final void sendViewData(String s) {
    }

    /**
     * No field has an initializer, so if the client calls this container's listener setters from
     * inside getEmbedView, those listeners are kept after construction. With a null client,
     * embedView stays null and the view getters return null.
     */
    public EmbedViewContainerImpl(EmbedViewConfig config, UCClient client) {
        this.client = client;
        if (client != null)
            embedView = client.getEmbedView(config, this);
    }

    @Override
    public final void setOnVisibilityChangedListener(OnVisibilityChangedListener visChangedListener) {
        visibilityChangedListener = visChangedListener;
    }

    @Override
    public final void setOnStateChangedListener(OnStateChangedListener stateChangedListener) {
        this.stateChangedListener = stateChangedListener;
    }

    @Override
    public final void notifyAttachedToWebView() {
        if (stateChangedListener != null)
            stateChangedListener.onAttachedToWebView();
    }

    @Override
    public final void notifyVisibilityChanged(int visibility) {
        if (visibilityChangedListener != null)
            visibilityChangedListener.onVisibilityChanged(visibility);
    }

    @Override
    public final void notifyParamChanged(String attrname[], String attrval[]) {
        if (paramChangedListener != null)
            paramChangedListener.onParamChanged(attrname, attrval);
    }

    @Override
    public final void setOnParamChangedListener(OnParamChangedListener paramChangedListener) {
        this.paramChangedListener = paramChangedListener;
    }

    @Override
    public final void setSurfaceListener(SurfaceListener surfaceListener) {
        this.surfaceListener = surfaceListener;
    }

    @Override
    public final void notifySurfaceAvailable(Surface surface, int surfaceW, int surfaceH, ValueCallback<Integer> imageNotify) {
        if (surfaceListener != null)
            surfaceListener.onSurfaceAvailable(surface, surfaceW, surfaceH, imageNotify);
    }

    @Override
    public final void notifySurfaceSizeChanged(Surface surface, int surfaceW, int surfaceH) {
        if (surfaceListener != null)
            surfaceListener.onSurfaceSizeChanged(surface, surfaceW, surfaceH);
    }

    /**
     * Returns true even when no surface listener is set and the notification is dropped.
     */
    @Override
    public final boolean notifySurfaceDestroyed(Surface surface) {
        if (surfaceListener != null)
            surfaceListener.onSurfaceDestroyed(surface);
        return true;
    }
}
