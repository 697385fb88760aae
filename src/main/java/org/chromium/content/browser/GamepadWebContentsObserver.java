/*
 * Ties gamepad support to a WebContents' view attach and detach events. On construction it
 * registers with that contents' ViewEventDispatcher, then calls GamepadList.onAttach with the
 * stored context when the view attaches and GamepadList.onDetach when it detaches. All other view
 * events are ignored.
 */
package org.chromium.content.browser;

import android.content.Context;
import android.content.res.Configuration;

import org.chromium.content_public.browser.WebContents;
import org.chromium.device.gamepad.GamepadList;
import org.chromium.ui.base.WindowAndroid;

public class GamepadWebContentsObserver implements ViewEventObserver {
    private Context context;

    private GamepadWebContentsObserver(Context context, WebContents contents) {
        this.context = context;
        // Registering in the constructor means each create call adds one more observer to the
        // dispatcher.
        ViewEventDispatcher.get(contents).addObserver(this);
    }

    public static GamepadWebContentsObserver create(Context context, WebContents contents) {
        return new GamepadWebContentsObserver(context, contents);
    }

    @Override
    public final void onScaleChanged(float scale) {
    }

    @Override
    public final void onRotationChanged(int rotation) {
    }

    @Override
    public final void onAttach() {
        // The context is kept only to be passed here on each attach.
        GamepadList.onAttach(this.context);
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public final void onDetach() {
        GamepadList.onDetach();
    }

    @Override
    public final void onFocusChanged(boolean gainFocus, boolean hideKeyboard) {
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
    }

    @Override
    public final void onWindowChanged(WindowAndroid window) {
    }
}
