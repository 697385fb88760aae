/*
 * Wraps a plugin MediaController so the framework can get its view, push events into it and give
 * it a callback. setListener installs a PlayerControlAdapter, which is how the plugin's control
 * requests travel back through that callback.
 */
package com.uc.media.glue;

import android.view.View;

import com.uc.media.MediaControllerProvider;
import com.uc.webview.export.media.MediaController;

/**
 * Adapts a third-party {@link MediaController} to the
 * {@link MediaControllerProvider} interface.
 *
 * @see PlayerFactoryWrapper
 */
final class ControllerWrapper implements MediaControllerProvider {
    private MediaController controller;

    ControllerWrapper(MediaController c) {
        controller = c;
    }

    @Override
    public final View getView() {
        return controller.asView();
    }

    @Override
    public final void notifyEvent(
            String issuer, long msg, long arg1, Object arg2) {
        controller.onMessage(issuer, msg, arg1, arg2);
    }

    @Override
    public final void setListener(MediaControllerProvider.ControllerCallback callback) {
        // Each call builds a new adapter around the given callback and this wrapper.
        controller.setMediaPlayerControl(new PlayerControlAdapter(this, callback));
    }
}
