/*
 * When the media controller changes, resets every controller in the helper's controller group and
 * then reapplies the configured media controller mode to the web contents. Nothing happens while
 * the web contents or mMediaControllerHelper is null.
 */
package org.chromium.android_webview;

import com.uc.media.MediaControllerContainer;

final class MediaControllerListener
implements MediaControllerNotifier.Listener {
    private final AwContents contents;

    @Override
    public final void onMediaControllerChanged() {
        AwContents awContents = this.contents;
        if (awContents.mWebContents != null) {
            MediaControllerHelper helper = awContents.mMediaControllerHelper;
            if (helper != null) {
                MediaControllerHelper.ControllerGroup controller = helper.controllerGroup;
                // A null group skips only the reset; the mode is still reapplied as long as the
                // helper exists.
                if (controller != null) {
                    for (MediaControllerContainer.Controller item : controller.controllers) {
                        item.reset();
                    }
                }
                awContents.mWebContents.setMediaControllerMode(awContents.mMediaControllerConfig.mode);
            }
        }
    }

    MediaControllerListener(AwContents contents) {
        this.contents = contents;
    }
}
