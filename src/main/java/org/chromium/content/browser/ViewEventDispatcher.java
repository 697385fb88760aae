/*
 * Per-WebContents hub, stored as the WebContents' user data, that relays window, rotation and dip
 * scale changes to a list of ViewEventObserver. While attached to a window it observes that
 * window's display and registers the ViewEventSink for activity state, and setWindowAndroid moves
 * those registrations from the old window to the new one. ViewEventSink sets the attached flag
 * around its calls to attachListeners and detachListeners, so the order of the flag update and the
 * listener call matters.
 */
package org.chromium.content.browser;

import org.chromium.base.ObserverList;
import org.chromium.content.browser.webcontents.WebContentsImpl;
import org.chromium.content_public.browser.WebContents;
import org.chromium.ui.base.WindowAndroid;
import org.chromium.ui.display.DisplayAndroid;

public final class ViewEventDispatcher implements DisplayAndroid.DisplayObserver {

    /**
     * These hold the last rotation and dip scale forwarded; both start at 0, so a first reported
     * value of 0 is not passed on.
     */
    private int rotation;
    private float dipScale;
    boolean attached;
    private WindowAndroid windowAndroid;
    private ViewEventSink focusController;
    final ObserverList<ViewEventObserver> observers =
            new ObserverList<ViewEventObserver>();

    ViewEventDispatcher(WebContents webContents, byte tag) {
        this(webContents);
    }

    public static ViewEventDispatcher get(WebContents webContents) {
        return webContents.getOrSetUserData(
                ViewEventDispatcher.class, ViewEventDispatcherFactory.factory);
    }

    private ViewEventDispatcher(WebContents webContents) {
        focusController = ViewEventSink.fromWebContents(webContents);
        assert (null != focusController);
        WindowAndroid windowAndroid = webContents.getWindowAndroid();
        if (null != windowAndroid) {
            setWindowAndroid(windowAndroid);
        }
        // The WebContents itself is registered as the first observer.
        addObserver(((WebContentsImpl) webContents));
    }

    public final void addObserver(ViewEventObserver owner) {
        assert (!observers.hasObserver(owner));
        this.observers.addObserver(owner);
    }

    public final void setWindowAndroid(WindowAndroid newWindow) {
        if (newWindow == windowAndroid) {
            return;
        }

        // Listeners come off the old window before the field changes, because detachListeners
        // reads windowAndroid to find what to unregister.
        detachListeners();
        windowAndroid = newWindow;
        attachListeners();

        for (ViewEventObserver observer : observers) {
            observer.onWindowChanged(newWindow);
        }
    }

    // DisplayObserver implementation
    @Override
    public final void onRotationChanged(int rotation) {
        // Equal values are dropped so observers see only real changes; attachListeners relies on
        // this when it replays the display's current values.
        if (this.rotation == rotation) {
            return;
        }
        this.rotation = rotation;
        for (ViewEventObserver observer : observers) {
            observer.onRotationChanged(rotation);
        }
    }

    // DisplayObserver implementation
    @Override
    public final void onDipScaleChanged(float dipScale) {
        if (this.dipScale == dipScale) {
            return;
        }
        this.dipScale = dipScale;
        for (ViewEventObserver observer : observers) {
            observer.onDipScaleChanged(dipScale);
        }
    }

    final void detachListeners() {
        if (windowAndroid != null) {
            windowAndroid.display.removeObserver(this);
        }
        // The sink is registered only while attached, so it is removed only in that case, while
        // the display observer is removed whenever a window exists.
        if (this.attached && (windowAndroid != null)) {
            assert windowAndroid.activityStateObservers.hasObserver(focusController);
            windowAndroid.activityStateObservers.removeObserver(focusController);
        }
    }

    final void attachListeners() {
        // Requires both attached and a window, so setWindowAndroid before attach registers
        // nothing; onAttachedToWindow sets attached first so that this call takes effect.
        if (attached && (windowAndroid != null)) {
            DisplayAndroid display = windowAndroid.display;
            display.addObserver(this);
            // Replays the display's current rotation and scale so observers catch up with changes
            // made while nothing was listening.
            onRotationChanged(display.rotation);
            onDipScaleChanged(display.dipScale);
        }
        if (attached && (windowAndroid != null)) {
            assert !windowAndroid.activityStateObservers.hasObserver(focusController);
            windowAndroid.activityStateObservers.addObserver(focusController);
            // An activity state of 3 at registration also calls onResumed on the sink right away.
            if (windowAndroid.getActivityState() == 3) {
                focusController.onResumed();
            }
        }
    }

    /**
     * Holds the factory that get() passes to getOrSetUserData; the byte argument only selects the
     * package-private constructor.
     */
    static final class ViewEventDispatcherFactory {
        private static final WebContents.UserDataFactory<ViewEventDispatcher>
                factory = (webContent) -> new ViewEventDispatcher(webContent, (byte) 0);
    }
}
