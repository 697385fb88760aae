package org.chromium.content.browser;

import android.content.res.Configuration;

import org.chromium.ui.base.WindowAndroid;
import org.chromium.ui.display.DisplayAndroid;

/**
 * Receives view and window events forwarded by ViewEventDispatcher, along with display rotation
 * and scale changes.
 */
public interface ViewEventObserver extends DisplayAndroid.DisplayObserver {
    /**
     * Called when the configuration changes.
     */
    void onConfigurationChanged(Configuration configuration);

    /**
     * Called when the content is attached to its window.
     */
    void onAttach();

    /**
     * Called when the visibility of the content changes.
     */
    void onVisibilityChanged(boolean visibility);

    /**
     * Called when the focus state of the content changes.
     */
    void onFocusChanged(boolean hasWindowFocus, boolean hasViewFocus);

    /**
     * Called when the content is detached from its window.
     */
    void onDetach();

    /**
     * Called when we attached to or detached from a {@link WindowAndroid}.
     */
    void onWindowChanged(WindowAndroid newWindow);
}
