/*
 * Passes changes to the zoom-support settings to the gesture listener manager of an AwContents'
 * web contents, and ignores them once the contents is destroyed.
 */
package org.chromium.android_webview;

import org.chromium.content.browser.GestureListenerManagerImpl;
import org.chromium.content_public.browser.GestureListenerManager;

final class GestureSettingsListener
implements AwSettings.ZoomSupportChangeListener {
    private final AwContents contents;

    GestureSettingsListener(AwContents contents) {
        this.contents = contents;
    }

    @Override
    public final void onGestureZoomSupportChanged(boolean animated, boolean duration) {
        if (!this.contents.isDestroyed(0)) {
            GestureListenerManager manager = GestureListenerManagerImpl.fromWebContents(this.contents.mWebContents);
            // The first flag drives double-tap support and the second drives multi-touch zoom,
            // regardless of the parameter names.
            manager.updateDoubleTapSupport(animated);
            manager.updateMultiTouchZoomSupport(duration);
        }
    }
}
