/*
 * Per-WebContents input helper created lazily through WebContentsUserData, which builds one
 * instance with the FactoryHolder lambda on first lookup. It listens to IME events, tracks in
 * inputEnabled whether the focused node is non-editable, and offers a static filter for
 * MotionEvent axis values.
 */
package org.chromium.content.browser;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.chromium.content.browser.input.ImeAdapterImpl;
import org.chromium.content.browser.webcontents.WebContentsUserData;
import org.chromium.content_public.browser.InputEventListener;
import org.chromium.content_public.browser.WebContents;
import org.chromium.ui.base.EventForwarder;

public class InputEventForwarder implements InputEventListener {
    boolean inputEnabled;
    final EventForwarder eventForwarder;

    private InputEventForwarder(WebContents contents) {
        // Input starts enabled until the first node attribute update says otherwise.
        this.inputEnabled = true;
        this.eventForwarder = contents.getEventForwarder();
        ImeAdapterImpl.fromWebContents(contents).addEventObserver(this);
    }

    // Applies a 0.2 dead zone and inverts the axis.
    static float getFilteredAxisValue(MotionEvent event, int axis) {
        float value = event.getAxisValue(axis);
        // Example: 0.15 becomes 0.0, 0.2 also becomes 0.0 because the bound is inclusive, and 0.5
        // becomes -0.5.
        if (Math.abs(value) <= 0.2F)
            value = 0.0F;
        else
            value = -value;
        return value;
    }

    public static InputEventForwarder getForWebContents(WebContents contents) {
        return WebContentsUserData.fromWebContents(contents, InputEventForwarder.class, FactoryHolder.factory);
    }

    @Override
    public final void onBeforeSendKeyEvent(KeyEvent event) {
    }

    @Override
    public final void onNodeAttributeUpdated(boolean editable, boolean password) {
        boolean enabled = false;
        // Any editable node, password or not since that flag is unused, disables input; any
        // non-editable node enables it.
        if (!editable)
            enabled = true;
        this.inputEnabled = enabled;
    }

    @Override
    public final void onImeEvent() {
    }

    static final class FactoryHolder {
        private static final WebContents.UserDataFactory<InputEventForwarder> factory =
                contents -> new InputEventForwarder(contents);
    }
}
