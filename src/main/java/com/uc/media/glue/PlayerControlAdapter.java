/*
 * Turns the plugin controller's control requests back into framework callback calls. execute
 * passes only the action and the first integer to requestValue and returns that value, so arg2 and
 * arg3 never reach the framework.
 */
package com.uc.media.glue;

import com.uc.media.MediaControllerProvider;
import com.uc.webview.export.media.MediaController;

/**
 * A MediaPlayerControl wrapper to adapt the third party,
 * to application pre-defined interface.
 */
final class PlayerControlAdapter implements MediaController.MediaPlayerControl {
    final ControllerWrapper wrapper;
    final MediaControllerProvider.ControllerCallback call;

    PlayerControlAdapter(final ControllerWrapper wrapper,
                         final MediaControllerProvider.ControllerCallback c) {
        this.wrapper = wrapper;
        call = c;
    }

    @Override
    public final Object execute(String action, int arg1, int arg2, Object arg3) {
        return call.requestValue(action, arg1);
    }
}
