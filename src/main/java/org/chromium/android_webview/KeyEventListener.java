/*
 * Observes IME key events of an AwContents and switches on spatial navigation in its settings
 * whenever a D-pad key is about to be sent. The other observer callbacks do nothing.
 */
package org.chromium.android_webview;

import android.view.KeyEvent;

import org.chromium.content_public.browser.ImeEventObserver;

final class KeyEventListener
implements ImeEventObserver {
    final AwContents contents;

    KeyEventListener(AwContents contents) {
        this.contents = contents;
    }

    /**
     * Node attribute updates and IME events are ignored.
     */
    @Override
    public final void onNodeAttributeUpdated(boolean editable, boolean password) {
    }

    @Override
    public final void onImeEvent() {
    }

    // A D-pad key switches on spatial navigation.
    @Override
    public final void onBeforeSendKeyEvent(KeyEvent event) {
        if (AwContents.isDpadEvent(event)) {
            this.contents.mSettings.setSpatialNavigationEnabled(true);
        }
    }
}
